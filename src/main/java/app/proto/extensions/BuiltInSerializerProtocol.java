/*
 * Builds, once at class load, the protobuf-lite extension descriptors that attach extra fields to
 * the listed proto message types. Each descriptor pairs a containing type, a default value, a
 * field number between 150 and 153, a field type and the Java class of the value. registerAll then
 * adds every one of them to a registry, so that parsing with that registry recognizes these
 * fields. The fields are final, so the static block assigns each exactly once, and registerAll
 * only reads them.
 */
package app.proto.extensions;

import proto.ProtoClass;
import proto.ProtoConstructor;
import proto.ProtoEnumEntry;
import proto.ProtoFunction;
import proto.ProtoInt;
import proto.ProtoMessage;
import proto.ProtoPackage;
import proto.ProtoProperty;
import proto.ProtoPropertyAnnotation;
import proto.ProtoType;
import proto.ProtoTypeAlias;

import protolite.ExtensionFactory;
import protolite.ExtensionProperty;
import protolite.ExtensionRegistry;
import protolite.FieldType;
import protolite.FieldTypeKind;

public abstract class BuiltInSerializerProtocol {
    public static final ExtensionProperty constructorExtension;
    public static final ExtensionProperty functionExtension;
    public static final ExtensionProperty intExtension;
    public static final ExtensionProperty enumEntryExtension;
    public static final ExtensionProperty propertyExtension;
    public static final ExtensionProperty propertyExtension153;
    public static final ExtensionProperty valueParameterExtension;
    public static final ExtensionProperty classExtension;
    public static final ExtensionProperty packageExtension;
    public static final ExtensionProperty typeAliasExtension;
    public static final ExtensionProperty propertyAnnotationExtension;
    public static final ExtensionProperty typeExtension;

    static {
        FieldType fieldType = FieldType.INT32;
        // The only scalar extension: an INT32 field numbered 151 on ProtoInt, defaulting to 0.
        intExtension = ExtensionFactory.createWithDefault(ProtoInt.VALUE, 0, null, 151, fieldType, Integer.class);

        FieldTypeKind fieldType2 = FieldType.MESSAGE;
        // One shared default message instance is the default for every message-typed extension
        // below except valueParameterExtension.
        ProtoMessage defaultInstance = ProtoMessage.DEFAULT_INSTANCE;

        // Constructor, function and type each get their message extension at field number 150;
        // extension numbers only need to be distinct within one containing type.
        constructorExtension = ExtensionFactory.createExtension(ProtoConstructor.CONSTRUCTOR, defaultInstance, 150, fieldType2, ProtoMessage.class);
        functionExtension = ExtensionFactory.createExtension(ProtoFunction.FUNCTION, defaultInstance, 150, fieldType2, ProtoMessage.class);
        typeExtension = ExtensionFactory.createExtension(ProtoType.TYPE, defaultInstance, 150, fieldType2, ProtoMessage.class);

        // The property type carries four extensions, so each needs its own number: 150 for
        // enumEntryExtension, 151 for valueParameterExtension, 152 for propertyExtension and 153
        // for propertyExtension153.
        ProtoProperty property = ProtoProperty.PROPERTY;
        enumEntryExtension = ExtensionFactory.createExtension(property, defaultInstance, 150, fieldType2, ProtoMessage.class);
        propertyExtension = ExtensionFactory.createExtension(property, defaultInstance, 152, fieldType2, ProtoMessage.class);
        propertyExtension153 = ExtensionFactory.createExtension(property, defaultInstance, 153, fieldType2, ProtoMessage.class);
        ProtoEnumEntry enumEntry = ProtoEnumEntry.ENUM_ENTRY;
        // Unlike the others, this extension's default value and value class are the enum-entry
        // type rather than the generic message.
        valueParameterExtension = ExtensionFactory.createWithDefault(property, enumEntry, enumEntry, 151, fieldType2, ProtoEnumEntry.class);
        classExtension = ExtensionFactory.createExtension(ProtoClass.CLASS, defaultInstance, 150, fieldType2, ProtoMessage.class);
        packageExtension = ExtensionFactory.createExtension(ProtoPackage.PACKAGE, defaultInstance, 150, fieldType2, ProtoMessage.class);
        typeAliasExtension = ExtensionFactory.createExtension(ProtoTypeAlias.TYPE_ALIAS, defaultInstance, 150, fieldType2, ProtoMessage.class);
        propertyAnnotationExtension = ExtensionFactory.createExtension(ProtoPropertyAnnotation.PROPERTY_ANNOTATION, defaultInstance, 150, fieldType2, ProtoMessage.class);
    }

    /**
     * Adds all twelve descriptors. Calling this static method first completes the static block, so
     * none of the fields is null here.
     */
    public static void registerAll(ExtensionRegistry registry) {
        registry.add(intExtension);
        registry.add(constructorExtension);
        registry.add(functionExtension);
        registry.add(typeExtension);
        registry.add(enumEntryExtension);
        registry.add(propertyExtension);
        registry.add(propertyExtension153);
        registry.add(valueParameterExtension);
        registry.add(classExtension);
        registry.add(packageExtension);
        registry.add(typeAliasExtension);
        registry.add(propertyAnnotationExtension);
    }
}
