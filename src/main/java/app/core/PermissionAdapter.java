/*
 * Lists permission rows for the repair screen, each with an icon, a name and a state label. The
 * label reads granted and is disabled, or reads repair and, when tapped, hands its item to the
 * RepairListener. Rows are redrawn from the shared item list on each getView, so the caller must
 * change items, then call notifyDataSetChanged to refresh the states.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.booster.R;

import java.util.List;

/** The permission repair list: each row shows granted, or a repair button. */
public class PermissionAdapter extends BaseAdapter {

    public interface RepairListener {
        void repair(PermissionItem item);
    }

    private final Context context;
    private final List<PermissionItem> items;
    private RepairListener listener;

    public PermissionAdapter(Context context, List<PermissionItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setRepairListener(RepairListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() { return items.size(); }

    @Override
    public Object getItem(int position) { return items.get(position); }

    /**
     * The position doubles as the id, so ids are not stable when the list changes.
     */
    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as it is. Every field below is reset for the new item, so
        // nothing from the earlier row shows.
        if (view == null) view = LayoutInflater.from(context).inflate(R.layout.item_permission, parent, false);
        final PermissionItem item = items.get(position);
        ((ImageView) view.findViewById(R.id.permission_icon)).setImageResource(item.getIconRes());
        ((TextView) view.findViewById(R.id.permission_name)).setText(item.getName());
        TextView state = view.findViewById(R.id.permission_state);
        state.setText(item.isGranted() ? R.string.permission_granted : R.string.permission_repair);
        // Disables the label of a granted row, so only rows still to repair take a tap.
        state.setEnabled(!item.isGranted());
        // Setting the listener again on each bind keeps a recycled row from repairing the item it
        // showed before.
        state.setOnClickListener(v -> {
            // A tap before setRepairListener is called does nothing.
            if (listener != null) listener.repair(item);
        });
        return view;
    }
}
