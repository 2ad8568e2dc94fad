// Stand-in for the platform: a plug-in that answers confirmations.
package kd.bos.form;

public interface IConfirmCallBack {
}
