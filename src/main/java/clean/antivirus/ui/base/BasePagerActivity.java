/*
 * Hosts BaseFragments in a ViewPager whose adapter reads pages straight from the fragments list:
 * position n shows fragments.get(n), and the page count is the list size. setCurrentPage keeps
 * currentPage in step with both direct page changes and swipes.
 */
package clean.antivirus.ui.base;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import clean.antivirus.security.viruscleaner.R;

import java.util.ArrayList;
import java.util.List;

abstract public class BasePagerActivity extends BaseActivity implements View.OnClickListener {
	// common
	protected androidx.fragment.app.FragmentManager fragmentManager;
	protected ViewPager viewPager;
	protected PagerAdapter pagerAdapter;
	/**
	 * Page order follows list order. Index 0 is shown first, matching currentPage's starting
	 * value.
	 */
	protected List<BaseFragment> fragments = new ArrayList<BaseFragment>();
	protected int currentPage = 0;

	@Override
	protected void initLayout(String screenName, int layoutId) {
		super.initLayout(screenName, layoutId);
		fragmentManager = getSupportFragmentManager();
		pagerAdapter = new PagerAdapter(fragmentManager);
		viewPager = (ViewPager) findView(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new PageChangeListener());
	}

	public void setCurrentPage(int page) {
		// Also called from PageChangeListener.onPageSelected(int), so currentPage follows swipes
		// as well as direct calls.
		viewPager.setCurrentItem(this.currentPage = page);
	}

	protected class PagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
		public PagerAdapter(androidx.fragment.app.FragmentManager fm) {
			super(fm);
		}

		@Override
		public androidx.fragment.app.Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	protected class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int pos) {
			// ViewPager returns early from setCurrentItem when that page is already selected, so
			// this call does not loop back into onPageSelected.
			setCurrentPage(pos);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
