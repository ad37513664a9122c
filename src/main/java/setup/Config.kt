package setup

/** Configuration handed to a component when it is set up. */
class Config
