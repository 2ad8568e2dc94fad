/*
 * Member-free implementation of EntityTransfer, which itself declares no methods.
 */
package kd.bos.workflow.engine.impl.clean.transfer;

public class DefaultEntityTransfer implements EntityTransfer {
}
