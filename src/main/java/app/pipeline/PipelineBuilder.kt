/*
 * Turns a list of pipeline stages into a structured pipeline proto. Each Stage adds its name, its
 * arguments as read through userDataReader, and its options, which are written through an
 * OptionSetter tied to the stage builder's putOptions. The stage protos are then added to a
 * pipeline proto, which is wrapped in a StructuredPipelineProto. Stages are read through
 * lazyStages, which is computed once on first access.
 */
package app.pipeline

import deferred.ValueFactory
import functions.TextMapper
import protos.PipelineProto
import protos.StageProto
import protos.StageProtoBuilder
import protos.StructuredPipelineProto
import protos.ValueProto
import reading.UserDataReader
import serialization.ProtoSerializer
import stages.OptionSetter
import stages.Stage

class PipelineBuilder(
  @JvmField val serializer: ProtoSerializer,
  @JvmField val userDataReader: UserDataReader,
  @JvmField val stages: ArrayList<*>
) {
  /**
   * Built once by ValueFactory on first access; getStages casts the result to a List.
   */
  @JvmField
  val lazyStages: Lazy<*> = lazy(ValueFactory(this, 6))

  /** Returns pipeline stages in this pipeline. */
  fun getStages(): List<*> = lazyStages.value as List<*>

  /** Builds the structured pipeline proto from the pipeline stages. */
  fun buildPipeline(): StructuredPipelineProto {
    val structuredBuilder = StructuredPipelineProto.newBuilder()
    val pipelineBuilder = PipelineProto.newBuilder()
    val protoStages = getStages().map { item ->
      val stage = item as Stage
      val reader = userDataReader
      val name = stage.name
      // Arguments are read with this builder's userDataReader, so the same stage can yield
      // different values under another reader.
      val args = stage.args(reader)

      val builder = StageProto.newBuilder()
      builder.d()
      StageProto.setName(builder.b as StageProto, name)
      for (arg in args) {
        builder.d()
        StageProto.addArgs(builder.b as StageProto, arg as ValueProto)
      }

      // Options go through putOptions on this stage's own builder, so each stage's options stay on
      // its own proto.
      val putOptions = OptionSetter(
        2, builder, StageProtoBuilder::class.java, "putOptions",
        "putOptions(Ljava/lang/String;Lcom/google/firestore/v1/Value;)Lcom/google/firestore/v1/Pipeline\$Stage\$Builder;",
        8, 1
      )
      stage.options.applyTo(putOptions)
      builder.b() as StageProto
    }

    pipelineBuilder.d()
    // Stage protos are added in the order of getStages, which keeps the pipeline in stage order.
    PipelineProto.addAllStages(pipelineBuilder.b as PipelineProto, protoStages)
    val pipeline = pipelineBuilder.b() as PipelineProto
    structuredBuilder.d()
    StructuredPipelineProto.setPipeline(structuredBuilder.b as StructuredPipelineProto, pipeline)
    return structuredBuilder.b() as StructuredPipelineProto
  }

  /**
   * Equal when both use the same database id and their lazily computed stage lists are equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PipelineBuilder) return false
    val databaseId = serializer.databaseId
    if (databaseId != other.serializer.databaseId) return false
    return getStages() == other.getStages()
  }

  /**
   * Combines the database id hash times 31 with the hash of the raw stages list passed to the
   * constructor.
   */
  override fun hashCode(): Int {
    val result = serializer.databaseId.hashCode() * 31
    return stages.hashCode() + result
  }

  /**
   * Joins each stage's text form, made by TextMapper, with a vertical bar.
   */
  override fun toString(): String = getStages().joinToString(separator = "|", transform = TextMapper(5))
}
