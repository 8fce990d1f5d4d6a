package com.qualatec.util;

import android.text.format.Time;
import android.util.Log;

import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.collect.ArrayBackedList;
import com.qualatec.util.collect.SelectionArgs;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.TimeZone;

public final class DateFormatter {

	public static final TimeZone GMT_TIME_ZONE = TimeZone.getTimeZone("GMT");

	/**
	 * <p>Parses a date using the given patterns. See {@link SimpleDateFormat} for more information</p>
	 * @param str
	 * @param parsePatterns
	 * @return Date
	 * @throws ParseException
	 */
	public static Date parseDate(String str, String... parsePatterns) throws ParseException {
        if (str == null || parsePatterns == null) {
            throw new IllegalArgumentException("Date and Patterns must not be null");
        }
        
        final SimpleDateFormat parser = new SimpleDateFormat();
        parser.setLenient(true);
        final ParsePosition pos = new ParsePosition(0);
        for (int i = 0; i < parsePatterns.length; i++) {
        	
        	String pattern = parsePatterns[i];
        	// Timezones with a colon between hours and minutes, work around java.text quirks
            if (parsePatterns[i].endsWith("ZZ")) {
                pattern = pattern.substring(0, pattern.length() - 1);
            }
            
            parser.applyPattern(pattern);
            pos.setIndex(0);

            String str2 = str;
            // drop the colon from the timezone so the shortened pattern matches
            if (parsePatterns[i].endsWith("ZZ")) {
            	str2 = str.replaceAll("([-+][0-9][0-9]):([0-9][0-9])$", "$1$2");
            }
            
            Date date = parser.parse(str2, pos);
            // A match counts only when the whole string is consumed; otherwise the next pattern is
            // tried. If none matches, ParseException is thrown.
            if (date != null && pos.getIndex() == str2.length()) {
                return date;
            }
        }
        throw new ParseException("Unable to parse the date: " + str, -1);
    }
	

	/**
	 * Adds a number of hours to a date returning a new object. The original
	 * {@code Date} is unchanged.
	 * 
	 * @param date
	 *            the date, not null
	 * @param amount
	 *            the amount to add, may be negative
	 * @return the new {@code Date} with the amount added
	 * @throws IllegalArgumentException
	 *             if the date is null
	 */
	public static Date addHours(final Date date, final int amount) {
		return addToField(date, Calendar.HOUR_OF_DAY, amount);
	}

	/**
	 * Add 15 seconds to the date. The original
	 * {@code Date} is unchanged.
	 * 
	 * @param date
	 *            the date, not null
	 * @return the new {@code Date} with 15 seconds added
	 * @throws IllegalArgumentException
	 *             if the date is null
	 */	
	public static Date addFifteenSeconds(final Date date) {
		return addToField(date, Calendar.SECOND, 15);
	}

	private static Date addToField(final Date date, final int calendarField, final int amount) {
		if (date == null) {
			throw new IllegalArgumentException("The date must not be null");
		}
		final Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(calendarField, amount);
		return c.getTime();
	}

	/**
	 * Clear seconds
	 * 
	 * @param date
	 *            the date, not null
	 * @return the same {@code Date} with the seconds cleared
	 * @throws IllegalArgumentException
	 *             if the date is null
	 */
	public static Date clearSeconds(final Date date) {
		if (date == null) {
			throw new IllegalArgumentException("The date must not be null");
		}
		final Calendar cal = Calendar.getInstance();
		cal.setLenient(false);
		cal.setTime(date);
		cal.set(Calendar.SECOND, 0);
		
		return cal.getTime();
	}

	/**
	 * Truncate a date.
	 * 
	 * @param date
	 *            the date, not null
	 * @param roundingField
	 *            the field from the Calendar class to truncate by
	 * @return the new {@code Date} truncated
	 * @throws IllegalArgumentException
	 *             if the date is null
	 */
	private static Date truncateDate(final Date date, final int roundingField) {
		if (date == null) {
			throw new IllegalArgumentException("The date must not be null");
		}
		final Calendar gval = Calendar.getInstance();
		gval.setTime(date);
		truncateCalendar(gval, roundingField);
		return gval.getTime();
	}

	/**
	 * Order matters: groups run from finest to coarsest, and the first field of each group is the
	 * one that gets reset.
	 */
	private static final int[][] truncateFields = {
		{ Calendar.MILLISECOND },
		{ Calendar.SECOND },
		{ Calendar.MINUTE },
		{ Calendar.HOUR_OF_DAY, Calendar.HOUR },
		{ Calendar.DATE, Calendar.DAY_OF_MONTH, Calendar.AM_PM },
		// 1001 stands for half a month
		{ Calendar.MONTH, 1001 }, { Calendar.YEAR }, { Calendar.ERA } 
	};

	/**
	 * Truncates the date and time fields.
	 * 
	 * @param val
	 *            the calendar
	 * @param roundingField
	 *            the field from the Calendar class to truncate by
	 * @throws IllegalArgumentException
	 *             if the field is not supported
	 * @throws ArithmeticException
	 *             if the year is too large
	 */
	private static void truncateCalendar(final Calendar val,
			final int roundingField) {
		
		// Beyond this year the millisecond arithmetic below can no longer be trusted, so it
		// refuses rather than returning a wrong value.
		if (val.get(Calendar.YEAR) > 280000000) {
			throw new ArithmeticException("Calendar value too large for accurate calculations");
		}

		if (roundingField == Calendar.MILLISECOND) {
			return;
		}

		final Date date = val.getTime();
		long time = date.getTime();

		// truncate milliseconds
		final int millisecs = val.get(Calendar.MILLISECOND);
		// The three smallest fields are cleared by subtracting from epoch milliseconds, then
		// written back once. For MINUTE, 10:42:37.250 loses 250 ms and 37 s, giving 10:42:00.000.
		time -= millisecs;
		boolean done = roundingField == Calendar.SECOND;

		// truncate seconds
		final int seconds = val.get(Calendar.SECOND);
		if (!done) {
			time -= seconds * 1000L;
		}
		if (roundingField == Calendar.MINUTE) {
			done = true;
		}

		// truncate minutes
		final int minutes = val.get(Calendar.MINUTE);
		if (!done) {
			time -= minutes * 60000L;
		}

		if (date.getTime() != time) {
			date.setTime(time);
			val.setTime(date);
		}

		// Each group below the requested field has its first field reset to its minimum. The group
		// containing the field stops the loop, so DATE clears everything up to hours, and a field
		// found in no group throws.
		for (int i = 0; i < truncateFields.length; i++) {
			
			final int[] fields = truncateFields[i];
			boolean fieldRecognized = false;
			for (int j = 0; j < fields.length; j++) {
				if (fields[j] == roundingField) {
					fieldRecognized = true;
					break;
				}
			}
			
			if (fieldRecognized) {
				return;
			}
			
			int offset = 0;
			boolean offsetSet = false;
			switch (roundingField) {
			// AM_PM truncates hours to 0 or 12: at 17h the offset is 5, giving 12:00.
			case Calendar.AM_PM:
				if (fields[0] == Calendar.HOUR_OF_DAY) {
					offset = val.get(Calendar.HOUR_OF_DAY);
					if (offset >= 12) {
						offset -= 12;
					}
					offsetSet = true;
				}
				break;
			// Half a month lands on the 1st or the 16th: on the 20th the offset is 19 - 15 = 4,
			// giving the 16th.
			case 1001: // half a month
				if (fields[0] == Calendar.DATE) {
					offset = val.get(Calendar.DAY_OF_MONTH) - 1;
					if (offset >= 15) {
						offset -= 15;
					}
					offsetSet = true;
				}
				break;
			}
			if (!offsetSet) {
				final int min = val.getActualMinimum(fields[0]);
				final int max = val.getActualMaximum(fields[0]);
				// Calculate the offset from the minimum allowed value
				offset = val.get(fields[0]) - min;
			}
			if (offset != 0) {
				val.set(fields[0], val.get(fields[0]) - offset);
			}
		}
		throw new IllegalArgumentException("The field " + roundingField + " is not supported");
	}

	public static String formatDate(Date date, String pattern) {
		if (date == null || pattern == null) {
			return null;
		}
		SimpleDateFormat df = new SimpleDateFormat(pattern);
		String retval = df.format(date);
		return retval;

	}


	private static Date getSameWeekdayInMonth(Date date) {
			
		Date ret = null;
		if (date != null) {
			
			// get weekday in month (eg the second Tuesday)
			Time time = new Time();
			time.set(date.getTime());
		
			// Ordinal of the weekday within its month: the 15th is in week (15 - 1) / 7 + 1 = 3,
			// so a third Tuesday stays a third Tuesday.
			int week = (time.monthDay - 1) / 7 + 1;
			int day = time.weekDay;
			
			// move to the first day of the next month
			Date next = addToField(date, Calendar.MONTH, 1);			
			Time t2 = new Time();
			t2.set(next.getTime());
			
			// Steps back to day 1 of the month after the date, then scans forward through that
			// month.
			next = addToField(next, Calendar.DATE, (t2.monthDay - 1) * -1);
			int currentMonth = t2.month;
			
			t2.set(next.getTime());

			int cnt = 0;
			
			while (t2.month == currentMonth) {
			
				int weekday = t2.weekDay;
				if (weekday == day) {
					cnt++;
					if (cnt == week) {
						ret = next;
						break;
					} else {
						// remember the latest match in case the month has no such week
						ret = next;
						next = addToField(next, Calendar.DATE, 7);						
					}
				} else {				
					next = addToField(next, Calendar.DATE, 1);
				}	
				t2.set(next.getTime());
			}		
		
		}
		
		return ret;
		
	}

	public static Date nextOccurrence(Date start, Block reminder) {

		final Date today = new Date();
		final String repeat = reminder == null ? "Never" : reminder.getString("repeat");
		Date next = start;

		// A future start, or no repeat, is returned unchanged; a null reminder counts as "Never".
		if (start.after(today) || "Never".equals(repeat)) {
			return next;
		}
		
		// The sign is dropped, and the interval defaults to 1 when the reminder has no repeatEvery
		// value.
		final int repeatEvery = Math.abs(reminder.getInt("repeatEvery", 1));

		// Steps are added until the result is no longer in the past, so the result is the first
		// occurrence at or after now.
		while (next.before(today)) {
		
		final Date previous = next;

		if ("Daily".equals(repeat)) {		
			next = addToField(next, Calendar.DATE, + repeatEvery);
			
		// skip from friday / saturday to monday
		} else if ("Weekdays".equals(repeat)) {
			
			final Calendar calendar = Calendar.getInstance();
			calendar.setTime(next);
			int calendarDay = calendar.get(Calendar.DAY_OF_WEEK);
				
			// Weekdays skips the weekend: Friday goes to Monday (+3), Saturday to Monday (+2),
			// every other day to the next day.
			if (calendarDay == Calendar.FRIDAY){
				next = addToField(next, Calendar.DATE, + 3);
			} else if (calendarDay == Calendar.SATURDAY){
				next = addToField(next, Calendar.DATE, + 2);
			} else {
				next = addToField(next, Calendar.DATE, + 1);
			}
			
		} else if ("Weekly".equals(repeat)) {
			
			next = addToField(next, Calendar.DATE, + (7 * repeatEvery));	
			
		} else if ("Monthly".equals(repeat)) {	
			
			if (reminder.getFlag("repeatDayOfMonth")) {
				next = addToField(next, Calendar.MONTH, repeatEvery);
			} else {
				
				// Without repeatDayOfMonth, each month step keeps the ordinal weekday instead of
				// the day number.
				for (int i = 1; i <= repeatEvery; i++) {
					next = getSameWeekdayInMonth(next);					
				}		
			}
		
		} else if ("Yearly".equals(repeat)) {
			
			next = addToField(next, Calendar.YEAR, repeatEvery);

		} else {
			// Unknown repeat value, just exit
			break;
		}

		// A step that does not move forward would repeat forever
		if (!next.after(previous)) {
			break;
		}

		}

		return next;
		
	}

	/*
	 * Returns the alarm time in milliseconds for a notification on a message, or -1
	 */
	public static long getReminderTime(Block notification, Block message) {
		// Stays -1 unless both blocks are present and the message has a created date.
		long ret = -1;

		if ((notification != null) && (message != null) && (message.getCreatedDate() != null)) {
			
			Date date = message.getCreatedDate();
			if (date == null) {
				throw new RuntimeException("Date for reminder could not be found");
			}
			
			if (message.getFlag("allDay")
					|| message.hasType(ContentType.BASIC_LIST)) {

				date = startOfDay(date);

			}
			
			Number diff = (Number) notification.getProperty("timeBefore");
			
			Date newDate = date;
			
			if ("days before".equals(notification.getProperty("periodBefore"))) {

				if (diff != null) {
					newDate = addToField(date, Calendar.DATE, -1 * diff.intValue());
				}
				
				// keep the time of day of the notification's created date
				Date alarmTime = notification.getCreatedDate();
				
				if (alarmTime != null) {
					// Days-before alarms keep the notification's time of day. With 2 days before
					// and a notification created at 08:30, the alarm is 08:30 two days before the
					// message's day.
					long alarm = startOfDay(newDate).getTime();
					
					long edittime = alarmTime != null ? alarmTime.getTime() - startOfDay(alarmTime).getTime() : 0;
						
					newDate = new Date(alarm + edittime);
					
				}

			} else if ("minutes before".equals(notification.getProperty("periodBefore"))) {
				if (diff != null) {
					newDate = addToField(date, Calendar.MINUTE, -1 * diff.intValue());
				}
				
			} else if ("hours before".equals(notification.getProperty("periodBefore"))) {
				if (diff != null) {
					newDate = addToField(date, Calendar.HOUR_OF_DAY, -1 * diff.intValue());
				}
			}	
						
			Block frequency = (Block) message.getProperty("frequency");
			if ((frequency == null)
					|| "Never".equalsIgnoreCase((String) frequency.getProperty("repeat"))) {							
				ret = newDate.getTime();
			} else {
				
				// Find when next to remind based on frequency
				Date nextOccurrence = nextOccurrence(newDate, frequency);

				// If no future occurrence is found, the first alarm time is returned even though
				// it is past.
				if ((nextOccurrence == null)
						|| ((nextOccurrence != null) && nextOccurrence.getTime() < new Date().getTime())) {
					ret = newDate.getTime();
				} else {
					ret = nextOccurrence.getTime();
				}				
			}

		}
		
		return ret;
	}

	public static Date getToday() {
		return truncateDate(new Date(), Calendar.DATE);
	}

	private static Date startOfDay(Date date) {		
		Date startOfDay = null;
		if (date != null) {
			startOfDay = new Date(date.getTime());
			
			// Drops the milliseconds first; the setters then clear the rest using the default time
			// zone.
			startOfDay.setTime((startOfDay.getTime() / 1000) * 1000);
			startOfDay.setHours(0);
			startOfDay.setMinutes(0);
			startOfDay.setSeconds(0);
		}
		return startOfDay;
	}

	// Last millisecond of the given day
	private static Date endOfDay(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, 1);
		if (cal == null) {
			throw new IllegalArgumentException("The date must not be null");
		}
		// The date is moved to the next day and truncated there, and one millisecond is taken off,
		// giving 23:59:59.999 of the original day.
		Calendar truncated = (Calendar) cal.clone();
		truncateCalendar(truncated, Calendar.DATE);
		truncated.add(Calendar.MILLISECOND, -1);
		return truncated.getTime();
		
	}
	private static SelectionArgs monthRange(Date date) {
		Date start = truncateDate(date, Calendar.MONTH);

		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.MONTH, 1);
		Date next = c.getTime();

		Calendar c2 = Calendar.getInstance();
		c2.setTime(truncateDate(next, Calendar.MONTH));
		// One millisecond before the next month's start is the last instant of this month.
		c2.add(Calendar.MILLISECOND, -1);
		Date end = c2.getTime();

		return new SelectionArgs(start, end);
	}

	private static SelectionArgs weekRange(Date date) {
		Date start = startOfWeek(date);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_YEAR, 7);
		Date next = c.getTime();

		Calendar c2 = Calendar.getInstance();
		c2.setTime(startOfWeek(next));
		c2.add(Calendar.MILLISECOND, -1);
		Date end = c2.getTime();
		return new SelectionArgs(start, end);
	}

	private static Date startOfWeek(final Date date) {
		Date start = truncateDate(date, Calendar.DATE);
		Calendar c = Calendar.getInstance();
		c.setTime(start);
		// DAY_OF_WEEK's minimum is SUNDAY, so weeks are anchored on Sunday at 00:00.
		c.add(Calendar.DATE, c.getMinimum(Calendar.DAY_OF_WEEK) - c.get(Calendar.DAY_OF_WEEK)); // Sunday
		return c.getTime();
	}

	public static SelectionArgs dayRange(Date date) {
		Date start = truncateDate(date, Calendar.DATE);
		Date end = endOfDay(date);
		return new SelectionArgs(start, end);
	}

	// From seven days before the given date to the end of its day
	public static SelectionArgs pastWeek(Date date) {
		return new SelectionArgs(addToField(date, Calendar.DATE, -7), endOfDay(date));
	}
	
	public static LinkedHashMap getUpcomingRanges() {
		
		Date today = getToday();
		// Insertion order is the order callers get back. The ranges overlap: Today also lies
		// within This Week and This Month.
		LinkedHashMap<String, SelectionArgs> ranges = new LinkedHashMap<String, SelectionArgs>();
		// Overdue runs from the epoch up to one second before today starts.
		ranges.put("Overdue", new SelectionArgs(new Date(0), addToField(today, Calendar.MILLISECOND, -1000)));
		ranges.put("Today", new SelectionArgs(today, endOfDay(today)));
		
		Date tomorrow = addToField(today, Calendar.DATE, 1);
		ranges.put("Tomorrow", new SelectionArgs(tomorrow, endOfDay(tomorrow)));
		ranges.put("This Week", weekRange(today));
		SelectionArgs monthRange = monthRange(today);
		ranges.put("This Month", monthRange);
		// Later has an open end, just below Long.MAX_VALUE.
		ranges.put("Later", new SelectionArgs(monthRange.second, new Date(Long.MAX_VALUE - 1)));
		
		return ranges;
		
	}
	
	public static LinkedHashMap getPastRanges() {
		
		Date today = getToday();
		LinkedHashMap<String, SelectionArgs> ranges = new LinkedHashMap<String, SelectionArgs>();
		ranges.put("Today", new SelectionArgs(today, endOfDay(today)));

		Date yesterday = addToField(today, Calendar.DATE, -1);
		ranges.put("Yesterday", new SelectionArgs(yesterday, endOfDay(yesterday)));
		
		SelectionArgs thisWeek = weekRange(today);
		ranges.put("This Week", thisWeek);
		// Last week is this week's bounds shifted back by one week.
		ranges.put("Last Week", new SelectionArgs(addToField((Date) thisWeek.first, Calendar.WEEK_OF_YEAR, -1),
				addToField((Date) thisWeek.second, Calendar.WEEK_OF_YEAR, -1)));

		ranges.put("This Month", monthRange(today));

		return ranges;
		
	}
	
	public static long daysBetween(final Date from, final Date to) {
	
		long diff = to.getTime() - from.getTime();
		long ms_from_hours = 24 * 60 * 60 * 1000;
		// Whole days, truncated toward zero: 47 hours gives 1.
		long diffHours = diff / ms_from_hours;
		
		return diffHours;
			
	}
	

	/*
	 * Pass true to exclude hours and minutes
	 */
	public static String formatRelativeDate(final Date date, boolean excludeTime) {
		String ret = "";

		if (date != null) {
		
			long daysBetween = daysBetween(truncateDate(new Date(), Calendar.DATE), 
					truncateDate(date, Calendar.DATE)); 
			
			// name the day from yesterday up to a week ahead
			if ((daysBetween >= -1) && daysBetween < 7) {	
				long days = daysBetween(truncateDate(new Date(), Calendar.DATE),
						truncateDate(date, Calendar.DATE));
				if (days == -1) {
					ret = "Yesterday";
				} else if (days == 0) {
					ret = "Today";
				} else if (days == 1) {
					ret = "Tomorrow";
				} else if ((days > 1) && (days < 7)) {
					ret = formatDate(date, "E");
				} else if (days < -1 && days > -7) {
					ret = formatDate(date, "E");
				} else {
					ret = formatDate(date, "MMM dd");
				}
			} else {
				ret = formatDate(date, "E, MMM dd yyyy");
			}

			if (!excludeTime) {
				// Gives, for example, "Today at 9:44 am".
				ret += " at " + formatTime(date, false);
			}
								
		}

		return ret;

	}
	
	// 12 hour clock, eg. 9:44 am
	public static String formatTime(final Date date, boolean isSeconds) {
		String ret = "";
		
		if (date != null) {
			// hh pads the hour and aaa gives AM/PM. Lowercasing and dropping the leading zero turn
			// "09:44 AM" into "9:44 am".
			ret = formatDate(date, isSeconds ? "hh:mm:ss aaa" : "hh:mm aaa").toLowerCase();
			// remove leading zero
			if (ret.startsWith("0")) {
				ret = ret.substring(1);
			}
		}
		
		return ret;
		
	}
	
	// Human readable, eg. "in 3 hours" or "5 minutes ago"
	public static String formatRelativeTime(final Date date, boolean forcePastTense) {
		String ret = null;
		
		if (date == null) {
			ret = null;
		} else {
		
			long daysBetween = daysBetween(truncateDate(new Date(), Calendar.DATE), 
					truncateDate(date, Calendar.DATE));
			
			if (daysBetween == 0) {
				if (forcePastTense) {
					ret = "Today";							
				} else {
					// diff of hours from now
					final Date now = new Date();
					// Divisor is 3600000 ms, one hour. Truncation means 59 minutes ahead gives 0
					// hours and falls through to the minute count.
					long hours =  (date.getTime() - now.getTime()) / (24 * 60 * 60 * 1000 / 24);

					if (hours < 0) {
						ret = "" + (-hours) + " hour" + ((-hours > 1) ? "s" : "") + " ago";
					} else if (hours > 0) {
						ret = "in " + hours + " hour" + ((hours > 1) ? "s" : "");
					} else {
						
						final Date now2 = new Date();
						// Divisor is 60000 ms, one minute; under a minute either way reads "just
						// now".
						long minutes = (date.getTime() - now2.getTime()) / (24 * 60 * 60 * 1000 / 24 / 60);						
						if (minutes < 0) {
							ret = "" + (-minutes) + " minute" + ((-minutes > 1) ? "s" : "") + " ago";
						} else if (minutes > 0) {
							ret = "in " + minutes + " minute" + ((minutes > 1) ? "s" : "");
						} else {
							ret = "just now";
						}
					}
				}
				
			} else if (daysBetween == -1) {
				if (forcePastTense) {
					ret = "Yesterday";					
				} else {
					ret = "Yesterday";
				}
			} else if (daysBetween == 1) {
				if (forcePastTense) {
					ret = "Tomorrow";													
				} else {
					ret = "Tomorrow";
				}												
			} else if ((daysBetween > 1) && (daysBetween < 7)) {	
				ret = formatDate(date, "EEEE");				
			} else if (daysBetween < -1 && daysBetween > -7) {
				ret = formatDate(date, "EEEE");
			} else {
				ret = formatDate(date, "MMM dd");
			}

		}

		return ret;
	}
	
	/**
	 * Tried in this order; the first is the second pattern wrapped in literal "{date=" and "}".
	 */
	private static final ArrayBackedList dateFormats = new ArrayBackedList(
			new SimpleDateFormat[] {
					new SimpleDateFormat("'{date='EEE MMM dd HH:mm:ss z yyyy'}'"),					
		            new SimpleDateFormat("EEE MMM dd kk:mm:ss z yyyy"),
		            new SimpleDateFormat("M/d/yyyy"),
					new SimpleDateFormat("MMMM dd, yyyy") });
	
	// Tries each known format in turn, returns null if none matches
	public static Date parseDateField(final String dateString) {
		Date ret = null;
	    for (SimpleDateFormat dateFormat : (Iterable<SimpleDateFormat>) dateFormats) {
	        try {
	        	// parse(String) throws when the text doesn't match, so failures move on to the
	        	// next format.
	        	ret = dateFormat.parse(dateString);
	        	if (ret != null) {
	        		break;
	        	}
	        } catch(Exception ignore) {
	        }
	    }

	    if (ret == null) {
	    	Log.w("Qualatec-DateUtils", "getDateField() unable to parse date " + dateString);
	    }
	    
	    return ret;
		
	}

	public DateFormatter() {}

}
