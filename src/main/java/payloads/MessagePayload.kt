package payloads

/** Firebase Messaging's client event, sent to datatransport. */
typealias MessagePayload = com.google.firebase.messaging.reporting.MessagingClientEventExtension
