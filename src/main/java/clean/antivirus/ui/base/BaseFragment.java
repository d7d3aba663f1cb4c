/*
 * Base for fragments. onCreateView builds the view tree once through initView and keeps it in
 * rootView, and the id-based helpers look up views only inside that tree. Visibility comes from
 * two sources: the user-visible hint, which pagers such as FragmentPagerAdapter set, and the
 * resume/pause lifecycle. Both feed into onVisibilityChanged, which records visibleToUser for
 * subclasses such as BaseRefreshFragment.
 */
package clean.antivirus.ui.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

abstract public class BaseFragment extends androidx.fragment.app.Fragment implements View.OnClickListener {
	protected BaseActivity activity;
	protected View rootView;
	protected LayoutInflater inflater;
	protected boolean viewCreated = false;
	/**
	 * Starts true, so the fragment counts as visible until the first onVisibilityChanged(false).
	 */
	protected boolean visibleToUser = true;

	protected String title = null;

//--------- override androidx.fragment.app.Fragment method---------------

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// A later onCreateView on the same instance returns the same rootView without inflating it
		// again.
		if(rootView == null) {// 0. initView
			this.inflater = inflater;
			// The result of getActivity() is cast to BaseActivity; a host of any other type throws
			// ClassCastException.
			activity = (BaseActivity) this.getActivity();
			initView(null, 0);
			// BaseRefreshFragment refreshes only once this is true.
			viewCreated = true;
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		try {
			super.onActivityCreated(savedInstanceState);
			// setUserVisibleHint(true) runs the override below, which may report visibility. Exceptions
			// from it or from super.onActivityCreated are swallowed.
			setUserVisibleHint(true);
		} catch (Exception e) {// ignored exception
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		try {
			super.onSaveInstanceState(outState);
		} catch (Exception e) {// ignored exception
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume and onPause report shown/hidden only while getUserVisibleHint() holds;
		// setUserVisibleHint reports only while isResumed() holds.
		if(getUserVisibleHint())
			onVisibilityChanged(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		if(getUserVisibleHint())
			onVisibilityChanged(false);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isResumed())
			onVisibilityChanged(isVisibleToUser);
	}

//--------- override androidx.fragment.app.Fragment method---------------

	public void notifyEvent(Object ...args) {
	}

	public void setParams(Object... args) {
		// Passes the same varargs array to notifyEvent, which does nothing unless a subclass
		// overrides it.
		notifyEvent(args);
	}

	public void refresh() {
	}

	/**
	 * An override must call super, or visibleToUser stops tracking the real visibility and
	 * BaseRefreshFragment's timer reads a stale value.
	 */
	protected void onVisibilityChanged(boolean visible) {
		visibleToUser = visible;
		if(title != null) {
		}
	}

	protected void initView(String title, int layoutId) {
		this.title = title;
		// With a null parent, the layout root's own layout attributes are not applied. rootView
		// has to be set before any helper below is used.
		rootView = inflater.inflate(layoutId, null);
	}

	/**
	 * These helpers search only rootView. For an id not in that tree, findView returns null and
	 * the two background setters swallow the failure and return null. The other helpers throw
	 * NullPointerException.
	 */
	protected <T extends TextView> T setTextRes(int sid, int stringId) {
		TextView textView = (TextView) rootView.findViewById(sid);
		textView.setText(stringId);
		return (T) textView;
	}

	protected <T extends TextView> T setTextValue(int sid, String text) {
		TextView textView = (TextView) rootView.findViewById(sid);
		textView.setText(text);
		return (T) textView;
	}

	protected <T extends ImageView> T setImageRes(int sid, int img) {
		ImageView imageView = (ImageView) rootView.findViewById(sid);
		imageView.setImageResource(img);
		return (T) imageView;
	}

	protected <T extends View> T setBackgroundRes(int sid, int res) {
		View view = rootView.findViewById(sid);
		try {
			view.setBackgroundResource(res);
		} catch (Exception e) {}
		return (T) view;
	}

	protected <T extends View> T setBackgroundDrawable(int sid, Drawable res) {
		View view = rootView.findViewById(sid);
		try {
			view.setBackgroundDrawable(res);
		} catch (Exception e) {}
		return (T) view;
	}

	protected <T extends View> T findView(int sid) {
		return (T) rootView.findViewById(sid);
	}

	protected <T extends ImageView> T setImageAndListen(int viewId, int img) {
		ImageView imageView = (ImageView) rootView.findViewById(viewId);
		imageView.setImageResource(img);
		imageView.setOnClickListener(this);
		return (T) imageView;
	}

	protected <T extends View> T setVisibilityById(int viewId, int vis) {
		View view = rootView.findViewById(viewId);
		view.setVisibility(vis);
		return (T) view;
	}

	protected <T extends View> T findAndListen(int sid) {
		T view = (T) rootView.findViewById(sid);
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Returns "" while isAdded() is false, so callers never get null from this path.
	 */
	public String getTextSafe(int sid) {
		if(isAdded())
			return getString(sid);
		return "";
	}
}
