/*
 * Empty EntityTransfer implementation that adds no fields or methods.
 */
package kd.bos.workflow.engine.impl.clean.transfer;

public class InstanceEntityTransfer implements EntityTransfer {
}
