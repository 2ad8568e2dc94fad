/*
 * Declares no members, and EntityTransfer declares none either.
 */
package kd.bos.workflow.engine.impl.clean.transfer;

public class ProcessEntityTransfer implements EntityTransfer {
}
