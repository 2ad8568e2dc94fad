/*
 * EntityTransfer implementation with no members of its own.
 */
package kd.bos.workflow.engine.impl.clean.transfer;

public class ProcInstEntityTransfer implements EntityTransfer {
}
