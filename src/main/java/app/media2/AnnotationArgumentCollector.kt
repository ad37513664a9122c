/*
 * Collects annotation arguments into constants and annotation descriptors, and also prepares a
 * tooltip window and session crash-metadata state, depending on the constructor. The fields are
 * untyped, and each constructor stores different objects in them. The five-argument loader
 * constructor drives the visitor path: `visit`, `visitEnum`, `visitClassLiteral` and
 * `visitAnnotation` store constants in the map held in `types`, and `visitEnd` then turns that map
 * into a descriptor. The resolver constructor keeps a scope of index-to-id entries, chained
 * through `parent`, which `resolveIndex` searches and `withTypeParameters` extends. Arguments must
 * be visited before `visitEnd`, because it reads the map once.
 */
package app.media2

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.m1_2
import annotations.AnnotationDescriptor
import binaryclass.AnnotationArgumentVisitor
import binaryclass.AnnotationArrayArgumentVisitor
import com.appsflyer.R
import concurrency.BackgroundWorker
import constants.ClassConstant
import constants.ClassLiteral
import constants.ConstantValue
import constants.EnumConstant
import constants.NormalClassValue
import crashmetadata.KeysMap
import descriptors.ClassDescriptor
import descriptors.SourceElement
import deserialization.NameResolver
import deserialization.VersionRequirementTable
import extensions.MetadataExtensions
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicMarkableReference
import jvmannotations.SpecialAnnotations
import loading.AnnotationLoader
import names.ClassId
import names.Name
import persistence.MetadataPersistence
import protobuf.TypeParameter
import rollouts.RolloutAssignments
import storage.FileStore
import typing.TypeTable
import visitors.ArrayArgumentCollector

class AnnotationArgumentCollector : AnnotationArgumentVisitor {
    val parent: Any?
    val contextExtensions: Any?
    val arguments: Any?
    val source: Any?
    val strings: Any?
    val types: Any?
    var versionRequirements: Any?

    constructor(
        strings: NameResolver,
        types: TypeTable,
        versionRequirements: VersionRequirementTable,
        parent: AnnotationArgumentCollector?,
        contextExtensions: List<*>
    ) {
        this.strings = strings
        this.types = types
        this.versionRequirements = versionRequirements
        this.parent = parent
        this.contextExtensions = contextExtensions
        // Each resolver-built collector starts with an empty scope, so only `withTypeParameters`
        // fills it.
        arguments = LinkedHashMap<Int, Int>()
        source = MetadataExtensions.instances
    }

    override fun visitArray(name: Name?): AnnotationArrayArgumentVisitor? {
        return ArrayArgumentCollector(strings as AnnotationLoader, name, this)
    }

    // Looks the id up here first, then in the enclosing collectors.
    fun resolveIndex(index: Int): Int? {
        // A miss here falls through to the parent chain. For example, a child holding {5→7}
        // resolves 5 to 7, while 3 is passed to its parent, and the root returns null.
        val id = (arguments as LinkedHashMap<*, *>)[index] as Int?
        if (id == null) {
            val parentCollector = parent as AnnotationArgumentCollector?
            if (parentCollector != null) {
                return parentCollector.resolveIndex(index)
            }
            return null
        }
        return id
    }

    fun putArgument(name: Name?, value: ConstantValue) {
        @Suppress("UNCHECKED_CAST")
        (types as HashMap<Name?, ConstantValue>)[name] = value
    }

    fun withTypeParameters(typeParameters: List<TypeParameter>): AnnotationArgumentCollector {
        // The child shares this collector's resolver, tables and extensions and takes `this` as
        // its parent, so its own entries are checked before any outer ones.
        val collector = AnnotationArgumentCollector(
            strings as NameResolver,
            types as TypeTable,
            versionRequirements as VersionRequirementTable,
            this,
            contextExtensions as List<*>
        )
        for (typeParameter in typeParameters) {
            @Suppress("UNCHECKED_CAST")
            (collector.arguments as LinkedHashMap<Int, Int>)[typeParameter.name] = typeParameter.id
        }
        return collector
    }

    override fun visitEnd() {
        val loader = versionRequirements as AnnotationLoader
        val annotationClassId = contextExtensions as ClassId
        @Suppress("UNCHECKED_CAST")
        val argumentMap = types as HashMap<Name?, ConstantValue>
        // Containers of repeatable annotations are not recorded.
        var skip = false
        // For the repeatable marker annotation, the class named by its `value` argument is
        // checked, so a marker that points at a container is dropped.
        if (annotationClassId == SpecialAnnotations.REPEATABLE) {
            val classConstant = argumentMap[Name.identifier("value")] as? ClassConstant
            if (classConstant != null) {
                val normalClass = classConstant.value as? NormalClassValue
                if (normalClass != null) {
                    skip = loader.isRepeatableContainer(normalClass.literal.classId)
                }
            }
        }
        // Returning early leaves the result list untouched, so skipped annotations add nothing.
        if (skip || loader.isRepeatableContainer(annotationClassId)) {
            return
        }
        @Suppress("UNCHECKED_CAST")
        (arguments as MutableList<AnnotationDescriptor>).add(
            AnnotationDescriptor((parent as ClassDescriptor).defaultType(), argumentMap, source as SourceElement)
        )
    }

    override fun visitClassLiteral(name: Name?, value: ClassLiteral) {
        putArgument(name, ClassConstant(value))
    }

    override fun visit(name: Name?, value: Any?) {
        putArgument(name, AnnotationLoader.createConstant(strings as AnnotationLoader, name, value))
    }

    override fun visitEnum(name: Name?, enumClassId: ClassId, enumEntryName: Name) {
        putArgument(name, EnumConstant(enumClassId, enumEntryName))
    }

    override fun visitAnnotation(classId: ClassId, name: Name?): AnnotationArgumentVisitor? {
        val list = ArrayList<AnnotationDescriptor>()
        val loader = strings as AnnotationLoader
        val noSource = SourceElement.NO_SOURCE
        // `!!` throws if the loader returns no visitor for this class id.
        val collector = loader.loadAnnotation(classId, noSource, list)!!
        // Nested annotations are gathered into `list`, which is passed on together with the
        // argument name.
        return m1_2(collector, this, name, list)
    }

    constructor(context: Context) {
        parent = WindowManager.LayoutParams()
        contextExtensions = Rect()
        arguments = IntArray(2)
        source = IntArray(2)
        strings = context
        // The view is inflated without a parent, so it is not attached until a window adds it.
        types = LayoutInflater.from(context).inflate(R.layout.abc_tooltip, null)
        // `findViewById` can return null, so the message view is kept as nullable.
        versionRequirements = (types as View).findViewById<View>(R.id.message) as TextView?
        (parent as WindowManager.LayoutParams).title = AnnotationArgumentCollector::class.java.simpleName
        (parent as WindowManager.LayoutParams).packageName = context.packageName
        (parent as WindowManager.LayoutParams).type = 1002
        (parent as WindowManager.LayoutParams).width = -2
        (parent as WindowManager.LayoutParams).height = -2
        (parent as WindowManager.LayoutParams).format = -3
        (parent as WindowManager.LayoutParams).windowAnimations = R.style.Animation_AppCompat_Tooltip
        (parent as WindowManager.LayoutParams).flags = 24
    }

    constructor(sessionId: String, fileStore: FileStore, backgroundWorker: BackgroundWorker) {
        parent = KeysMap(this, false)
        contextExtensions = KeysMap(this, true)
        val rollouts = RolloutAssignments()
        rollouts.assignments = ArrayList()
        // The rollout assignments start empty with a limit of 128.
        rollouts.maxSize = 128
        arguments = rollouts
        // The reference starts as null and unmarked.
        source = AtomicMarkableReference<Any?>(null, false)
        versionRequirements = sessionId
        strings = MetadataPersistence(fileStore)
        types = backgroundWorker
    }

    constructor(
        strings: AnnotationLoader,
        parent: ClassDescriptor,
        annotationClassId: ClassId,
        result: MutableList<AnnotationDescriptor>,
        source: SourceElement
    ) {
        // The loader is stored twice, because `visitEnd` reads it from `versionRequirements` and
        // `visit` reads it from `strings`.
        this.versionRequirements = strings
        this.parent = parent
        this.contextExtensions = annotationClassId
        this.arguments = result
        this.source = source
        this.strings = strings
        // The argument map starts empty for each annotation and is filled by the visit methods
        // before `visitEnd` reads it.
        this.types = HashMap<Name?, ConstantValue>()
    }
}
