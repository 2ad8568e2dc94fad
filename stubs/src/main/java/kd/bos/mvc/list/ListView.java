// Stand-in for the platform: a list's view; it pages through the list data provider a plug-in sets, runs operations on the selection.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.Delete;
import kd.bos.entity.operate.Donothing;
import kd.bos.entity.operate.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.form.IFormView;
import kd.bos.form.control.events.FilterContainerInitEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public class ListView extends FormView implements IListView {
    private ListDataProvider provider;
    private final List<QFilter> filters = new ArrayList<>();
    private ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    public List<CommonFilterColumn> filterColumns;
    public DynamicObjectCollection rows;
    public int count;
    private int pageIndex;
    private int pageSize = 20;

    public ListView(ListShowParameter parameter, IFormView parentView) {
        super(parameter, parentView);
    }

    @Override
    protected String pluginKind() {
        return ".list";
    }

    private void fireList(java.util.function.Consumer<AbstractListPlugin> event) {
        fire(p -> event.accept((AbstractListPlugin) p));
    }

    @Override
    protected void bindData() {
        // In this stub every list gets the same single common filter column on createdate,
        // whatever the list's design; on the platform the columns come from the list's filter
        // metadata.
        filterColumns = new ArrayList<>(Arrays.asList(new CommonFilterColumn("createdate", "P1D", "P7D", "P1M", "P3M", "P6M", "P1Y")));
        fireList(p -> p.filterContainerInit(new FilterContainerInitArgs(new FilterContainerInitEvent(filterColumns))));
        print("filter columns " + filterColumns);
        BeforeCreateListDataProviderArgs args = new BeforeCreateListDataProviderArgs();
        fireList(p -> p.beforeCreateListDataProvider(args));
        provider = args.getListDataProvider() != null ? args.getListDataProvider() : new ListDataProvider();
        provider.setEntityName(parameter.getFormId());
        refresh();
    }

    /** The user's filter panel: these filters join the list's own on the next refresh. */
    public void setFilters(QFilter... userFilters) {
        filters.clear();
        filters.addAll(Arrays.asList(userFilters));
    }

    public void setOrderBy(String orderBy) {
        provider.setOrderByExpr(orderBy);
    }

    public void page(int index, int size) {
        pageIndex = index;
        pageSize = size;
        refresh();
    }

    @Override
    public void refresh() {
        List<QFilter> qFilters = new ArrayList<>(((ListShowParameter) parameter).getListFilterParameter().getQFilters());
        qFilters.addAll(filters);
        try {
            fireList(p -> p.setFilter(new SetFilterEvent(qFilters)));
        } catch (KDBizException e) {
            showErrorNotification(e.getMessage());
            return;
        }
        provider.setQFilters(qFilters);
        rows = provider.getData(pageIndex * pageSize, pageSize);
        count = provider.getRealCount();
        print("rows " + count + ": " + rows);
    }

    /** The user selects rows by primary key; the list fires listRowClick. */
    public void select(Object... pks) {
        selectedRows = new ListSelectedRowCollection();
        for (Object pk : pks) {
            selectedRows.add(new ListSelectedRow(pk));
        }
        ListSelectedRowCollection rows = selectedRows;
        fireList(p -> p.listRowClick(new ListRowClickEvent(rows)));
    }

    public Object getFocusRowPkId() {
        return selectedRows.isEmpty() ? null : selectedRows.get(0).getPrimaryKeyValue();
    }

    public void hyperLinkClick() {
        HyperLinkClickArgs args = new HyperLinkClickArgs();
        fireList(p -> p.billListHyperLinkClick(args));
    }

    /** Runs an operation on the selection: beforeDoOperation, the operation unless cancelled, afterDoOperation. */
    public void invokeOperation(String key) {
        FormOperate operate;
        try {
            String type = EntityMetadataCache.getMetadata(parameter.getFormId() + ".operation." + key);
            operate = type != null ? (FormOperate) Class.forName(type).newInstance() : "delete".equals(key) ? new Delete() : new FormOperate();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        operate.setOperateKey(key);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate, selectedRows);
        fire(p -> p.beforeDoOperation(before));
        if (before.isCancel()) {
            print(key + " cancelled");
            return;
        }
        Object[] pks = selectedRows.stream().map(ListSelectedRow::getPrimaryKeyValue).toArray();
        OperationResult result = operate instanceof Donothing ? new OperationResult()
                : OperationServiceHelper.executeOperate(key, parameter.getFormId(), pks, OperateOption.create());
        print(key + " done " + result.getSuccessPkIds());
        fire(p -> p.afterDoOperation(new AfterDoOperationEventArgs(key, result)));
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    @Override
    public void clearSelection() {
        selectedRows = new ListSelectedRowCollection();
    }
}
