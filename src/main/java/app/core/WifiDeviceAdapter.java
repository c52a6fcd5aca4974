/*
 * RecyclerView adapter over its own list of devices. setData replaces the whole list, and insert
 * adds one entry with an insert notification. A row whose item carries a native ad is bound as
 * GONE. Other rows show the name, IP and MAC. The name is built from the manufacturer and model
 * for the local device, and is a generic string for any other device.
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

import java.util.ArrayList;
import java.util.List;

/** The rows of the "who is on my Wi-Fi" list: name, IP and MAC of each device (the ad row shows empty). */
public class WifiDeviceAdapter extends RecyclerView.Adapter<WifiDeviceAdapter.Holder> {
    private final Context context;
    /**
     * The adapter owns this list. setData copies the caller's entries into it, so later changes to
     * the caller's list do not reach the adapter.
     */
    private final List<DeviceInfo> items = new ArrayList<>();

    public WifiDeviceAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<DeviceInfo> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public DeviceInfo getItem(int position) {
        return items.get(position);
    }

    /**
     * position must be between 0 and the current size inclusive, or ArrayList.add throws
     * IndexOutOfBoundsException.
     */
    public void insert(int position, DeviceInfo item) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_wifi_device, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        DeviceInfo item = items.get(position);
        if (item.getNativeAd() != null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        // Visibility is reset on every bind because holders are recycled. A holder last used for
        // an ad row would otherwise stay hidden.
        holder.itemView.setVisibility(View.VISIBLE);
        // For the local device with manufacturer M and model X, the name reads "<device_me> · M
        // X".
        holder.name.setText(item.isLocal() ? context.getString(R.string.device_me) + " · "
                + item.getManufacturer() + " " + item.getModel() : context.getString(R.string.device_other));
        holder.ip.setText(item.getIp());
        holder.mac.setText(item.getMac());
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView ip;
        final TextView mac;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_device_name);
            ip = view.findViewById(R.id.tv_device_ip);
            mac = view.findViewById(R.id.tv_device_mac);
        }
    }
}
