package scheduling

/** datatransport's delivery priority. */
typealias DeliveryPriority = com.google.android.datatransport.Priority
