/*
 * Binds a list of items to rows that show a title and a description, with layout ids, view ids and
 * optional hooks held in a ViewSettings object. getView asks ViewSettings for the row, which
 * either inflates the layout id or calls a custom inflate listener. It then fills the two
 * TextViews and forwards row clicks, with position and item, to the settings' OnClickListener when
 * one is set.
 */
package nl.jaldatix.reader.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import nl.jaldatix.reader.objects.SimpleItem;

public class SimpleItemAdapter<T> extends ArrayAdapter<T> {

	private ViewSettings _resource;
	private Context _context;
	private List<T> _values;

	public SimpleItemAdapter(Context context, ViewSettings resource, List<T> values) {
		super(context, resource.LayoutResource, values);
		this._resource = resource;
		this._context = context;
		this._values = values;
	}

	public ViewSettings getViewSettings() {
		return this._resource;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each element is cast to SimpleItem, so T must be SimpleItem or a subclass, or this
		// throws ClassCastException.
		final SimpleItem titleDesc = (SimpleItem)this._values.get(position);
		View row = this._resource.getLayoutResource(_context, convertView, parent, position, titleDesc);

		// The row must contain TextViews with TitleID and DescriptionID, otherwise these lookups
		// return null and the setText calls below fail.
		TextView title = (TextView)row.findViewById(this._resource.TitleID);
		TextView desc = (TextView)row.findViewById(this._resource.DescriptionID);

		title.setText(titleDesc.Title);
		desc.setText(titleDesc.Description);

		// is there an OnClickListener supplied?
		if(this._resource.OnClickListener != null) {
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					_resource.OnClickListener.onClick(view, position, titleDesc);
				}

			});
		}

		return row;
	}

	/**
	 * Which layout and view ids are used for each row?
	 */
	public static class ViewSettings {
		protected int LayoutResource;
		protected int TitleID;
		protected int DescriptionID;

		protected OnLayoutInflateListener OnLayoutInflateListener;
		protected OnClickListener OnClickListener;

		public ViewSettings(int resourceID, int titleID, int descriptionID) {
			LayoutResource = resourceID;
			TitleID = titleID;
			DescriptionID = descriptionID;
		}

		/**
		 * Without a listener, a new row is inflated from the current LayoutResource and
		 * convertView is ignored. With a listener, the listener decides whether to reuse
		 * convertView.
		 */
		public View getLayoutResource(Context context, View convertView, ViewGroup parent, int position, SimpleItem item) {
			LayoutInflater layoutInflater	=  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(this.OnLayoutInflateListener == null) {
				return layoutInflater.inflate(LayoutResource, parent, false);
			} else {
				return this.OnLayoutInflateListener.onInflate(context, convertView, parent, position, item);
			}
		}

		public void setOnLayoutInflateListener(OnLayoutInflateListener listener) {
			this.OnLayoutInflateListener = listener;
		}

		public void setOnClickListener(OnClickListener listener) {
			this.OnClickListener = listener;
		}

		/**
		 * Rows inflated afterwards use the new layout, but the resource id given to the
		 * ArrayAdapter constructor keeps its old value.
		 */
		public void setLayoutResource(int layout) {
			LayoutResource = layout;
		}

		public interface OnLayoutInflateListener {
			public View onInflate(Context context, View convertView, ViewGroup parent, int position, SimpleItem item);
		}
	}

	public interface OnClickListener {
		public void onClick(View view, int position, SimpleItem item);
	}
}
