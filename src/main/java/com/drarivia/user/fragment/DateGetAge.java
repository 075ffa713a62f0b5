package com.drarivia.user.fragment;

import java.util.Calendar;
import java.util.Date;

/**
 * Age in whole years from a birthday.
 */
public class DateGetAge {

    /**
     * Years between the birthday and today, one less while this year's birthday is still to come.
     * A birthday after today throws IllegalArgumentException.
     */
    public int getAge(Date birthDay) {
        Calendar now = Calendar.getInstance();
        if (now.getTime().before(birthDay)) {
            throw new IllegalArgumentException("生日晚于今天");
        }
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthDay);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }
}
