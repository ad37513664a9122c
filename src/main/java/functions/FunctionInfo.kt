package functions

/** A function as an operator check sees it (library piece of com.google.common.util.concurrent.PathDataUtils). */
interface FunctionInfo
