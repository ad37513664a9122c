package reporting

/** Holds the transport a report goes through. */
class TransportHolder(@JvmField val b: Any?)

/** Sends crash reports through its transport. */
class ReportSender(@JvmField val transportHolder: TransportHolder)
