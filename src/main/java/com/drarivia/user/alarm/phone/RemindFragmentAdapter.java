package com.drarivia.user.alarm.phone;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The two pages of RemindFragment: page 0 the timed reminders, page 1 the phone reminders.
 */
public class RemindFragmentAdapter extends FragmentPagerAdapter {

	public RemindFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		if (position == RemindFragment.PAGE_PHONE) {
			return new RemindPhoneFragment();
		}
		return new AlarmRemindFragment();
	}

	@Override
	public int getCount() {
		return 2;
	}
}
