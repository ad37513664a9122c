/*
 * Empty abstract base type with no state or behavior.
 */
package app.serial.descriptors;

public abstract class DescriptorBase {
}
