// Stand-in for the platform's form view: one page of a declared form, its plugins, model, cache and controls.
package kd.bos.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operate.IFormMutexService;
import kd.bos.form.operate.MutexHelper;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.form.FormMetadata;

public class FormView implements IFormView {
    private static final Map<String, FormView> PAGES = new HashMap<>();
    private final FormShowParameter parameter;
    private final FormView parent;
    private final FormMetadata form;
    private final String pageId = "page" + (PAGES.size() + 1);
    private final DataModel model;
    private final PageCache pageCache = new PageCache();
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final Map<String, Boolean> enable = new HashMap<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<String> notifications = new ArrayList<>();
    private final List<String> updatedKeys = new ArrayList<>();
    private String cancelMessage;
    private String confirmMessage;
    private String confirmCallBackId;
    private boolean closed;

    /** 宿主：建立页面（无参数时为不含表单的首页） */
    public FormView(FormShowParameter parameter, FormView parent) {
        this.parameter = parameter;
        this.parent = parent;
        this.form = parameter == null ? null : FormMetadata.get(parameter.getFormId());
        PAGES.put(pageId, this);
        if (parameter != null) {
            parameter.setPageId(pageId);
        }
        this.model = form == null ? null : new DataModel(new DynamicObject(form.getEntityType()), this);
        for (Class<?> type : form == null ? new ArrayList<Class<?>>() : form.getPlugins()) {
            try {
                AbstractFormPlugin plugin = (AbstractFormPlugin) type.getDeclaredConstructor().newInstance();
                plugin.setView(this);
                plugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void fire(Consumer<AbstractFormPlugin> event) {
        new ArrayList<>(plugins).forEach(event);
    }

    /** 宿主：preOpenForm 之后的打开步骤 */
    public void open() {
        EventObject e = new EventObject(this);
        fire(p -> p.registerListener(e));
        fire(AbstractFormPlugin::initialize);
        fire(p -> p.afterCreateNewData(e));
        fire(p -> p.afterBindData(e));
    }

    /**
     * In this stub the child page is built and its preOpenForm and opening events run at once
     * inside showForm, and a cancel only leaves its message on the caller. The platform hands the
     * form to the client to show instead.
     */
    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
        FormView page = new FormView(parameter, this);
        PreOpenFormEventArgs e = new PreOpenFormEventArgs(parameter);
        page.fire(p -> p.preOpenForm(e));
        if (e.isCancel()) {
            cancelMessage = e.getCancelMessage();
            return;
        }
        page.open();
    }

    public void firePropertyChanged(PropertyChangedArgs e) {
        fire(p -> p.propertyChanged(e));
    }

    /** 宿主：执行操作 */
    public void invokeOperation(String operateKey) {
        fire(p -> p.afterDoOperation(new AfterDoOperationEventArgs(new FormOperate(operateKey))));
    }

    /** 宿主：客户端自定义事件 */
    public void customEvent(String key, String eventName, String eventArgs) {
        fire(p -> p.customEvent(new CustomEventArgs(key, eventName, eventArgs)));
    }

    /** 宿主：回答待确认的提示 */
    public void answerConfirm(MessageBoxResult result) {
        String callBackId = confirmCallBackId;
        confirmMessage = null;
        confirmCallBackId = null;
        fire(p -> p.confirmCallBack(new MessageBoxClosedEvent(callBackId, result)));
    }

    @Override
    public void close() {
        closed = true;
        CloseCallBack callBack = parameter.getCloseCallBack();
        if (parent != null && callBack != null) {
            parent.fire(p -> p.closedCallBack(new ClosedCallBackEvent(callBack.getActionId())));
        }
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        if (form == null) {
            return null;
        }
        return (T) controls.computeIfAbsent(key, k -> {
            Supplier<Control> declared = form.getControl(k);
            DynamicProperty prop = declared != null ? null : (DynamicProperty) model.getProperty(k);
            Control control = declared != null ? declared.get() : prop == null ? null
                    : prop.isEntry() ? new CardEntry() : prop.getItemType() != null ? new MulBasedataEdit()
                    : prop.getBaseEntity() != null ? new BasedataEdit() : new Control();
            if (control != null) {
                control.bind(k, this);
            }
            return control;
        });
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public IFormView getParentView() {
        return parent;
    }

    @Override
    public IFormView getView(String pageId) {
        return PAGES.get(pageId);
    }

    @Override
    public String getEntityId() {
        return form == null ? null : form.getEntityType().getName();
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public void setVisible(Boolean value, String... keys) {
        for (String key : keys) {
            visible.put(key, value);
        }
    }

    public boolean isVisible(String key) {
        return visible.getOrDefault(key, form.isVisible(key) || model.getProperty(key) != null);
    }

    @Override
    public void setEnable(Boolean value, String... keys) {
        for (String key : keys) {
            enable.put(key, value);
        }
    }

    public boolean isEnable(String key) {
        return enable.getOrDefault(key, true);
    }

    /**
     * In this stub the call only stores the message and callback id until answerConfirm and
     * ignores the options. The platform shows a confirm dialog.
     */
    @Override
    public void showConfirm(String msg, MessageBoxOptions options, ConfirmCallBackListener callBack) {
        confirmMessage = msg;
        confirmCallBackId = callBack.getCallBackId();
    }

    public String getConfirmMessage() {
        return confirmMessage;
    }

    public String getConfirmCallBackId() {
        return confirmCallBackId;
    }

    /**
     * In this stub the message is only collected in a list. The platform shows it to the user.
     */
    @Override
    public void showErrorNotification(String msg) {
        notifications.add(msg);
    }

    public List<String> getNotifications() {
        return notifications;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public String getCancelMessage() {
        return cancelMessage;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * In this stub the call only records a null key for a whole-page refresh. The platform pushes
     * the page's data to the client.
     */
    @Override
    public void updateView() {
        updatedKeys.add(null);
    }

    @Override
    public void updateView(String key) {
        updatedKeys.add(key);
    }

    public List<String> getUpdatedKeys() {
        return updatedKeys;
    }

    /**
     * This stub ignores the requested type and always returns a mutex service that only releases
     * the lock by entity, operation and key. The platform returns the service for the requested
     * type.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> type) {
        IFormMutexService mutexService = (entityKey, pk, operationKey, isStrict) ->
                MutexHelper.release(entityKey, operationKey, String.valueOf(pk));
        return (T) mutexService;
    }
}
