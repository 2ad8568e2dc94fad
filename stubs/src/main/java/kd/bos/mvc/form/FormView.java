// Stand-in for the platform: a form's view; it makes the form's plug-ins from metadata, fires their events and prints what they show.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.base.BaseShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class FormView implements IFormView {
    protected final FormShowParameter parameter;
    private final IFormView parentView;
    protected final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, String> pageCache = new HashMap<>();
    private DynamicObject data;
    public final List<FormShowParameter> shownForms = new ArrayList<>();
    public final List<String> notifications = new ArrayList<>();
    public final Map<String, Boolean> enabled = new LinkedHashMap<>();

    public FormView(FormShowParameter parameter, IFormView parentView) {
        this.parameter = parameter;
        this.parentView = parentView;
        try {
            for (String control : metadataList(parameter.getFormId() + ".controls")) {
                String[] keyType = control.split(":");
                Control instance = (Control) Class.forName(keyType[1]).newInstance();
                instance.setKey(keyType[0]);
                controls.put(keyType[0], instance);
            }
            for (String plugin : metadataList(parameter.getFormId() + pluginKind())) {
                AbstractFormPlugin instance = (AbstractFormPlugin) Class.forName(plugin).newInstance();
                instance.setView(this);
                plugins.add(instance);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected String pluginKind() {
        return ".form";
    }

    private static String[] metadataList(String key) {
        String value = EntityMetadataCache.getMetadata(key);
        return value == null ? new String[0] : value.split(",");
    }

    protected void fire(Consumer<AbstractFormPlugin> event) {
        plugins.forEach(event);
    }

    /** Opens the form: preOpenForm, registerListener, the data, afterCreateNewData, afterBindData. */
    public FormView open() {
        fire(p -> p.preOpenForm(new PreOpenFormEventArgs(parameter)));
        print("open " + parameter);
        fire(p -> p.registerListener(new EventObject(this)));
        if (parameter instanceof BaseShowParameter && ((BaseShowParameter) parameter).getPkId() != null) {
            data = BusinessDataServiceHelper.loadSingle(((BaseShowParameter) parameter).getPkId(), parameter.getFormId());
        }
        fire(p -> p.afterCreateNewData(new EventObject(this)));
        bindData();
        fire(p -> p.afterBindData(new EventObject(this)));
        return this;
    }

    protected void bindData() {
    }

    public void click(String key) {
        Control control = controls.containsKey(key) ? controls.get(key) : new Control();
        control.setKey(key);
        fire(p -> p.click(new EventObject(control)));
    }

    public void itemClick(String key) {
        fire(p -> p.itemClick(new ItemClickEvent(this, key)));
    }

    /** The host closes a form this view opened and calls its close callback back. */
    public void close(FormShowParameter child) {
        CloseCallBack callBack = child.getCloseCallBack();
        print("close " + child.getFormId());
        if (callBack != null) {
            ((AbstractFormPlugin) callBack.getPlugin()).closedCallBack(new ClosedCallBackEvent(callBack.getActionId()));
        }
    }

    protected void print(String line) {
        System.out.println("  [" + parameter.getFormId() + "] " + line);
    }

    @Override
    public IFormView getParentView() {
        return parentView;
    }

    @Override
    public IDataModel getModel() {
        return new IDataModel() {
            public Object getValue(String name) {
                return data.get(name);
            }

            public void setValue(String name, Object value) {
                data.set(name, value);
                print("value " + name + " = " + value);
            }
        };
    }

    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            public String get(String key) {
                return pageCache.get(key);
            }

            public void put(String key, String value) {
                pageCache.put(key, value);
            }

            public void remove(String key) {
                pageCache.remove(key);
            }
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
        print("showForm " + parameter);
    }

    /**
     * The body is empty in this stub, so nothing happens; on the platform this sends the given
     * view's pending actions to the client.
     */
    @Override
    public void sendFormAction(IFormView view) {
    }

    @Override
    public void showTipNotification(String message) {
        showTipNotification(message, 0);
    }

    /**
     * The duration is ignored in this stub; on the platform it sets how long the tip stays on
     * screen.
     */
    @Override
    public void showTipNotification(String message, Integer duration) {
        notifications.add(message);
        print("tip: " + message);
    }

    /**
     * The duration is ignored here too, unlike the platform.
     */
    @Override
    public void showSuccessNotification(String message, Integer duration) {
        notifications.add(message);
        print("success: " + message);
    }

    @Override
    public void showErrorNotification(String message) {
        notifications.add(message);
        print("error: " + message);
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            enabled.put(key, enable);
            print("enable " + key + " = " + enable);
        }
    }

    /**
     * The key is ignored in this stub and every control is printed; on the platform only the
     * control with that key is refreshed on the client.
     */
    @Override
    public void updateView(String key) {
        controls.forEach((k, control) -> print(k + ": " + control));
    }
}
