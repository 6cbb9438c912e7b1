/*
 * List adapter for vehicle inventory rows. Each row shows year, make and model, engine, stock
 * number, a formatted price, and the first thumbnail or a placeholder. The list is sorted once on
 * construction with a null sort type; sortVehicles and setDataset both replace the list and
 * refresh the view. remove drops a row from the in-memory list at once and deletes the vehicle by
 * its id from the database on a background task, whose result is not used.
 */
package com.lanrono.prodealer.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrono.prodealer.R;
import com.lanrono.prodealer.module.Vehicle;
import com.lanrono.prodealer.module.db.DatabaseManager;
import com.lanrono.prodealer.sort.VehicleSortType;
import com.lanrono.prodealer.sort.VehicleSortUtils;
import com.nornelio.android.os.JBAsyncTask;
import com.nornelio.utils.When;

import java.util.ArrayList;
import java.util.List;

public class InventoryListAdapter extends AbsThumbAdapter {

    private static final String SPACE_DELIMITER = " ";
    private static final String STOCK_PREFIX = "Stk. ";
    /**
     * setDataset stores the list it is given by reference, and remove changes that same list in
     * place.
     */
    private List<Vehicle> dataset = new ArrayList<Vehicle>();

    public InventoryListAdapter(FragmentActivity activity, List<Vehicle> dataset) {
        super(activity);
        this.dataset = dataset;
        sortVehicles(null);
    }

    @Override
    public int getCount() {
        return dataset.size();
    }

    @Override
    public Object getItem(int position) {
        return dataset.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so a vehicle's id changes when rows are sorted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        final Vehicle vehicle = (Vehicle) getItem(position);
        InventoryViewHolder holder;

        // Rows are recycled: a row is inflated only when no old one is offered, and its view
        // lookups are cached in the tag.
        if (When.isNull(convertView)) {
            convertView = getLayoutInflater().inflate(R.layout.list_item_inventory, container, false);
            holder = buildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (InventoryViewHolder) convertView.getTag();
        }

        holder.getModelView().setText(buildModelText(vehicle));
        holder.getDescView().setText(vehicle.getEngine());
        // For example, stock "A123" is shown as "Stk. A123".
        holder.getStockView().setText(STOCK_PREFIX + vehicle.getStock());
        holder.getPriceView().setText(buildPriceText(vehicle));

        // A null or empty thumbnail sets the placeholder explicitly, so a recycled row does not
        // keep the previous vehicle's picture.
        if (When.notNull(vehicle.getThumb1()) && When.notEmpty(vehicle.getThumb1())) {
            getImageFetcher().loadImage(vehicle.getThumb1(), holder.getImageView());
        } else {
            holder.getImageView().setImageResource(R.drawable.ic_res_placeholder);
        }
        return convertView;
    }

    private InventoryViewHolder buildViewHolder(View convertView) {
        final InventoryViewHolder holder = new InventoryViewHolder();
        holder.setModelView((TextView) convertView.findViewById(R.id.item_text_model));
        holder.setDescView((TextView) convertView.findViewById(R.id.item_text_desc));
        holder.setStockView((TextView) convertView.findViewById(R.id.item_text_stock));
        holder.setPriceView((TextView) convertView.findViewById(R.id.item_text_cost));
        holder.setImageView((ImageView) convertView.findViewById(R.id.item_image));
        return holder;
    }

    private String buildModelText(Vehicle vehicle) {
        // For example, year 2010, make "Ford" and model "Focus" give "2010 Ford Focus".
        return vehicle.getYear() + SPACE_DELIMITER + vehicle.getMake() + SPACE_DELIMITER + vehicle.getModel();
    }

    private String buildPriceText(Vehicle vehicle) {
        final StringBuilder priceText = new StringBuilder();
        // Only prices containing a digit get a dollar sign. Plain integers of five to nine digits
        // are grouped: "25000" -> "$25,000", "9500" -> "$9500"; any other value is shown as given.
        if (vehicle.getPrice().matches(".*\\d.*")) {
            priceText.append("$");
            // Nine digits at most stay below Integer.MAX_VALUE, so parseInt cannot overflow; %,d
            // groups with the default locale's separator.
            if (vehicle.getPrice().matches("\\d{5,9}")) {
                priceText.append(String.format("%,d", Integer.parseInt(vehicle.getPrice())));
            } else {
                priceText.append(vehicle.getPrice());
            }
        } else {
            priceText.append(vehicle.getPrice());
        }
        return priceText.toString();
    }

    public final void setDataset(List<Vehicle> dataset) {
        this.dataset = dataset;
        notifyDataSetChanged();
    }

    public final void sortVehicles(VehicleSortType sortType) {
        // The sort works on a copy, so the current list is not reordered in place, and the sorted
        // result becomes the new dataset.
        final List<Vehicle> backupSet = new ArrayList<Vehicle>(dataset);
        setDataset(VehicleSortUtils.sortVehicles(backupSet, sortType));
    }

    public void remove(int position) {
        // Positions at or past the end are ignored.
        if (position < getCount()) {
            // The id is read before the row leaves the list. The database delete runs in the
            // background, while the row disappears at once whatever the delete returns.
            new RemoveVehicleTask().execute(((Vehicle) getItem(position)).getVid());
            dataset.remove(position);
            notifyDataSetChanged();
        }
    }

    private class RemoveVehicleTask extends JBAsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            boolean isRemoved = false;
            // A missing, null or empty id skips the database and reports false.
            if (params.length > 0 && When.notNull(params[0]) && When.notEmpty(params[0])) {
                // The argument-less getInstance uses the instance the splash screen created with a
                // context at start-up.
                final DatabaseManager databaseManager = DatabaseManager.getInstance();
                isRemoved = databaseManager.flushVehicle(params[0]);
            }
            return isRemoved;
        }
    }

    /**
     * Caches a row's five views, so getView does not search a recycled row again.
     */
    private class InventoryViewHolder {
        private TextView modelView;
        private TextView descView;
        private TextView stockView;
        private TextView priceView;
        private ImageView imageView;

        public TextView getModelView() {
            return modelView;
        }

        public void setModelView(TextView modelView) {
            this.modelView = modelView;
        }

        public TextView getDescView() {
            return descView;
        }

        public void setDescView(TextView descView) {
            this.descView = descView;
        }

        public TextView getStockView() {
            return stockView;
        }

        public void setStockView(TextView stockView) {
            this.stockView = stockView;
        }

        public TextView getPriceView() {
            return priceView;
        }

        public void setPriceView(TextView priceView) {
            this.priceView = priceView;
        }

        public ImageView getImageView() {
            return imageView;
        }

        public void setImageView(ImageView imageView) {
            this.imageView = imageView;
        }
    }
}
