// Stand-in for the platform: a form's view.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {
    IFormView getParentView();

    IDataModel getModel();

    IPageCache getPageCache();

    <T extends Control> T getControl(String key);

    void showForm(FormShowParameter parameter);

    void sendFormAction(IFormView view);

    void showTipNotification(String message);

    void showTipNotification(String message, Integer duration);

    void showSuccessNotification(String message, Integer duration);

    void showErrorNotification(String message);

    void setEnable(Boolean enable, String... keys);

    void updateView(String key);
}
