/*
 * Shows a single-row menu and, on a tap, opens the account screen that fits the current login
 * state. setContent builds an Icon list, wraps it in MenuAdapter and binds it to the list view
 * inflated in onCreateView. Row 0 starts FragmentActivity for a result: PROFILE when logged in,
 * SELECT_LOGIN otherwise. Any tapped position is then passed to the optional MenuSelect listener.
 * setContent must run only after onCreateView has set list_menu.
 */
package th.co.ralnetix.scanme.Fragement;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import th.co.ralnetix.scanme.FragmentActivity;
import th.co.ralnetix.scanme.R;
import th.co.ralnetix.scanme.config.Account;
import th.co.ralnetix.scanme.ui.Icon;
import th.co.ralnetix.scanme.ui.ViewHolder;

public class MenuFragment extends Fragment {

	/**
	 * Optional tap listener; while null, a tap only starts the account screen.
	 */
	private MenuSelect menuSelect;
	private ListView list_menu;

	public void setMenuSelect(MenuSelect menuSelect) {
		this.menuSelect = menuSelect;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.menu, container, false);

		// Kept in a field because setContent fills this list later, from onActivityCreated or from
		// an outside caller.
		list_menu = (ListView) v.findViewById(R.id.list_menu);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs here rather than in onCreateView because the adapter needs getActivity() for its
		// inflater.
		setContent();
	}

	/**
	 * Public so a caller can rebuild the row after the login state changes; each call makes a new
	 * list and adapter and replaces the click listener.
	 */
	public void setContent() {
		ArrayList<Icon> lstTile = new ArrayList<Icon>();

		Log.v(getClass().getName(), "Reload Menu");
		String account = "Account";
		// Both branches add exactly one row with the same drawable, so the list always has one
		// entry; only its title differs, for example the display name when logged in and "Account"
		// otherwise.
		if (Account.isLogin()) {
			account = Account.getDisplayname();
			lstTile.add(new Icon(R.drawable.create, account));
		} else {
			lstTile.add(new Icon(R.drawable.create, account));
		}

		MenuAdapter menuAdapter = new MenuAdapter(getActivity(), lstTile);
		list_menu.setAdapter(menuAdapter);

		list_menu
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent;
						// Only row 0 has its own action: the profile screen when logged in, the
						// login choice otherwise. Both are started from the activity for a result,
						// so their return reaches MainActivity.onActivityResult, which refreshes
						// this row.
						switch (position) {
						case 0:
							// Login state is read again at tap time, so the target screen follows
							// the current state even if the row's title is stale.
							if (Account.isLogin()) {
								intent = new Intent(getActivity(),
										FragmentActivity.class);
								intent.putExtra(FragmentActivity.INTENT, FragmentActivity.PROFILE);
								getActivity().startActivityForResult(intent, FragmentActivity.PROFILE);
							} else{
								intent = new Intent(getActivity(),
										FragmentActivity.class);
								intent.putExtra(FragmentActivity.INTENT, FragmentActivity.SELECT_LOGIN);
								getActivity().startActivityForResult(intent, FragmentActivity.SELECT_LOGIN);
							}

							break;
						}

						// Called after the switch for every position, so for row 0 the listener
						// runs after the activity has been started.
						if (menuSelect != null) {
							menuSelect.onSelectMenu(position);
						}
					}
				});
	}

	public class MenuAdapter extends BaseAdapter {

		private ArrayList<Icon> icons;
		private LayoutInflater mInflater;

		public MenuAdapter(Activity activity, ArrayList<Icon> icons) {
			mInflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.icons = icons;
		}

		@Override
		public int getCount() {
			return icons.size();
		}

		@Override
		public Icon getItem(int position) {
			return icons.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is, and only its text and image are reset below.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.menu_layout, parent,
						false);
			}

			TextView menu_tile = ViewHolder
					.get(convertView, R.id.menu_tile);
			ImageView menu_icon = ViewHolder.get(
					convertView, R.id.menu_icon);
			menu_tile.setText(icons.get(position).getTitle());
			menu_icon.setImageResource(R.drawable.create);
			return convertView;
		}

	}

	/**
	 * Lets the host react to a tap with the row's position.
	 */
	public interface MenuSelect {
		public void onSelectMenu(int position);
	}
}
