// Stand-in for the platform's form view interface.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {
    IDataModel getModel();

    IPageCache getPageCache();

    <T extends Control> T getControl(String key);

    FormShowParameter getFormShowParameter();

    IFormView getParentView();

    IFormView getView(String pageId);

    String getEntityId();

    String getPageId();

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    void showForm(FormShowParameter parameter);

    void showConfirm(String msg, MessageBoxOptions options, ConfirmCallBackListener callBack);

    void showErrorNotification(String msg);

    void close();

    void updateView();

    void updateView(String key);

    <T> T getService(Class<T> type);
}
