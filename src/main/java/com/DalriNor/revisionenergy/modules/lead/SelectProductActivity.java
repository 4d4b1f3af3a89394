/*
 * Shows the products fetched for the stored affiliate and saves the tapped one as the product for
 * new leads before closing. The list is filled only when a ProductsReceivedObserver notice reaches
 * update, whose list replaces products. The row names are built in the same order, so a tapped
 * position indexes the matching product.
 */
package com.DalriNor.revisionenergy.modules.lead;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.DalriNor.revisionenergy.managers.SharedPreferenceManager;
import com.DalriNor.revisionenergy.models.ProductModel;
import com.DalriNor.revisionenergy.observers.GetProductsRequestObserver;
import com.DalriNor.revisionenergy.observers.ProductsReceivedObserver;
import com.DalriNor.revisionenergy.utility.AppUtility;
import com.GetTheReferrals.revisionenergy.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Lists the company's products; a tap stores the product for new leads and closes the screen.
 */
public class SelectProductActivity extends Activity implements Observer {

	/**
	 * Empty until the first reply arrives; until then the list has no adapter, so no row can be
	 * tapped.
	 */
	ArrayList<ProductModel> products = new ArrayList<ProductModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_screen_layout);
		AppUtility.setActionBarProperties(getActionBar(), R.string.select_product, true);

		ListView listView = (ListView) findViewById(R.id.lvitems);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferenceManager.getSharedInstance().saveProductModelInPreferences(
						products.get(position));
				finish();
			}
		});

		// Added before the request is raised, so a reply notified during raiseNotification itself
		// still reaches update.
		ProductsReceivedObserver.getSharedInstance().addObserver(this);
		GetProductsRequestObserver.getSharedInstance().raiseNotification(
				AppUtility.getNotificationModel(this, SharedPreferenceManager
						.getSharedInstance().getAffiliateModel(), null));
	}

	@Override
	protected void onDestroy() {
		// Removed here because the shared notice would otherwise keep calling update on, and
		// holding, a closed screen.
		ProductsReceivedObserver.getSharedInstance().deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof ProductsReceivedObserver) {
			// Each reply replaces the list and sets a fresh adapter, so repeated replies never
			// append to older rows.
			products = (ArrayList<ProductModel>) AppUtility.getResponseDataFromNotification(data);
			ArrayList<String> names = new ArrayList<String>();
			for (ProductModel productModel : products) {
				names.add(productModel.productName);
			}
			ListView listView = (ListView) findViewById(R.id.lvitems);
			listView.setAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, names));
		}
	}
}
