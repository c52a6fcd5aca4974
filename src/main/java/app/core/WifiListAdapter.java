/*
 * RecyclerView adapter over the caller's list of WifiItem, held by reference rather than copied.
 * Each row shows the SSID and a detail string. That string is the open or locked format, chosen
 * from the capabilities, with the level filled in. A tap reports the row's current position and
 * item to the optional click listener.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.booster.R;

import java.util.List;

/** The home tab's nearby networks: name, signal bars and whether a password is needed. */
public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, Object item);
    }

    private final Context context;
    /**
     * The caller's list itself. Changes the caller makes appear once the adapter is notified.
     */
    private final List<WifiItem> items;
    private OnItemClickListener listener;

    public WifiListAdapter(Context context, List<WifiItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_wifi, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        WifiItem item = items.get(position);
        holder.name.setText(item.getSsid());
        // Only a NOPASS result counts as open. WEP and WPA both use the locked string.
        boolean open = WifiUtil.getSecurityType(item.getCapabilities()) == WifiUtil.SecurityType.WIFICIPHER_NOPASS;
        holder.detail.setText(context.getString(open ? R.string.wifi_open : R.string.wifi_locked, item.getLevel()));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than bind time, since rows may have moved
            // since binding. NO_POSITION, for a row being removed, makes the tap do nothing.
            int at = holder.getAdapterPosition();
            // The listener is also read at tap time, so one set after binding still receives taps.
            if (listener != null && at != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, at, items.get(at));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView detail;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.wifi_name);
            detail = view.findViewById(R.id.wifi_detail);
        }
    }
}
