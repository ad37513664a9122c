/*
 * Returns a new array message holding the input's elements (or none when the input is not an
 * array), followed by each rule item that valuesEqual does not find there, in items order.
 */
package protoutil

import app.util.ProtoFactory
import app.util.ProtoListBuilder
import app.util.ProtoMessage
import com.google.protobuf.n0
import valueutil.Codepoints

/**
 * Adds missing items to the list.
 */
class MissingItemAppender(options: n0): ProtoRule(options) {

    override fun ensureContained(message: ProtoMessage): ProtoMessage {

        val messageList = if (Codepoints.isArray(message)) {
            message.arrayValue().toBuilder() as ProtoListBuilder
        } else
            ProtoFactory.newBuilder()

        for (item in this.items) {

            val any = messageList.values().any { message1 -> Codepoints.valuesEqual(message1, item) }

            if (!any) {

                // copyOnWrite runs before addValue writes into the builder's instance.
                messageList.copyOnWrite()
                ProtoFactory.addValue(messageList.instance as ProtoFactory, item)
            }
        }

        val builder = ProtoMessage.newBuilder()
        builder.setArrayValue(messageList)

        return builder.build() as ProtoMessage
    }
}
