/*
 * Formats epoch-millisecond times as date-time text in UTC (zulu), in the default time zone
 * (local) or at a given offset (zoned), and parse reads such text back. Each formatter writes one
 * of three bodies: a fixed maximum for Long.MAX_VALUE (forever), a fixed minimum for any negative
 * time (prior), or the calendar fields written by fields. It then adds a 'z' suffix or a signed
 * hh:mm offset. number does all the zero-padding, and the overloads that take int seconds widen to
 * long before multiplying by 1000.
 */
package com.ralrelix.logging.capture;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Near compatible impl to RFC3339 date, but forcing lowercase T to separate the date and time
 * and always has seconds even if zero.
 */
public class Rfc3339DateTime {
    /**
     * The calendar's own zone decides which wall-clock fields appear; Calendar months run from 0,
     * hence the +1.
     */
    protected static void fields(StringBuilder buff, Calendar cal, boolean millis) {
        number(buff, cal.get(Calendar.YEAR), 4);
        buff.append('-');
        number(buff, cal.get(Calendar.MONTH)+1, 2);
        buff.append('-');
        number(buff, cal.get(Calendar.DATE), 2);
        buff.append('t');
        number(buff, cal.get(Calendar.HOUR_OF_DAY), 2);
        buff.append(':');
        number(buff, cal.get(Calendar.MINUTE), 2);
        buff.append(':');
        number(buff, cal.get(Calendar.SECOND), 2);
        if(millis) {
            buff.append('.');
            number(buff, cal.get(Calendar.MILLISECOND), 3);
        }
    }

    /**
     * Used for Long.MAX_VALUE, whose real calendar fields would not fit the four-digit year.
     */
    protected static void forever(StringBuilder buff, boolean millis) {
        buff.append("9999-12-31t23:59:59");
        if(millis)
            buff.append(".999");
    }
    public static String local() {
        return local(now());
    }
    /**
     * Prints the current epoch millis, its local and zulu forms, and the local form of
     * Long.MAX_VALUE.
     */
    public static void main(String[] args) {
        System.out.println(now());
        System.out.println(local(now()));
        System.out.println(zulu(now()));
        System.out.println(local(Long.MAX_VALUE));
    }
    protected static long now() {
        return System.currentTimeMillis();
    }
    /**
     * Left-pads with zeros to the given width, e.g. 7 with 2 digits gives "07"; a value too wide,
     * such as 12345 with 4 digits, is written as four dashes instead.
     */
    protected static void number(StringBuilder buff, int val, int digits) {
        String number=Integer.toString(val);
        if(number.length()>digits) {
            // Can't fit!
            buff.append("------------".substring(0, digits));
            return;
        }
        // The padding comes from a four-zero string, so widths stay between 1 and 4.
        buff.append("0000".substring(0, digits-number.length()));
        buff.append(number);
    }
    protected static void offset(StringBuilder buff, long time, TimeZone zone) {
        // getOffset is taken at this instant, so it includes any daylight-saving shift in force
        // then.
        offset(buff, zone.getOffset(time));
    }
    /**
     * Accepts four shapes by length after trimming: 20 (seconds, 'z'), 24 (milliseconds, 'z'), 25
     * (seconds, ±hh:mm) and 29 (milliseconds, ±hh:mm). Any other length or separator layout
     * returns 0, and non-digit fields throw NumberFormatException.
     */
    public static long parse(String dstr) {
        dstr=dstr.trim();
        if((dstr.length()==25 || dstr.length()==29 || dstr.length()==20 || dstr.length()==24)
                &&
                (dstr.charAt(4)=='-'
                        && dstr.charAt(7)=='-'
                        && (dstr.charAt(10)=='t' || dstr.charAt(10)=='T')
                        && dstr.charAt(13)==':'
                        && dstr.charAt(16)==':'
                )) {
            // Parsing
            int year=Integer.parseInt(dstr.substring(0, 4));
            int month=Integer.parseInt(dstr.substring(5, 7));
            int day=Integer.parseInt(dstr.substring(8, 10));
            int hour=Integer.parseInt(dstr.substring(11, 13));
            int minute=Integer.parseInt(dstr.substring(14, 16));
            int second=Integer.parseInt(dstr.substring(17, 19));
            int millis=0;
            long offset=0;
            if(dstr.charAt(19)=='.') {
                millis=Integer.parseInt(dstr.substring(20,23));
                if(dstr.charAt(23)=='z' || dstr.charAt(23)=='Z') {
                    offset=0;
                } else {
                    int offsetMinutes=Integer.parseInt(dstr.substring(27,29));
                    // Minutes carry the sign of the hours part
                    if(dstr.charAt(23)=='-')
                        offsetMinutes=-offsetMinutes;
                    // Example: "+05:30" parses "+05" as 5 and adds 30 minutes, giving 330 minutes
                    // or 19,800,000 ms; for "-05:30" the hours give -5 and the minutes are negated
                    // to -30, giving -330.
                    offset=( (Integer.parseInt(dstr.substring(23,26))*60)
                            +offsetMinutes )*60*1000;
                }
            } else {
                if(dstr.charAt(19)=='z' || dstr.charAt(19)=='Z') {
                    offset=0;
                } else {
                    int offsetMinutes=Integer.parseInt(dstr.substring(23,25));
                    // Minutes carry the sign of the hours part
                    if(dstr.charAt(19)=='-')
                        offsetMinutes=-offsetMinutes;
                    offset=( (Integer.parseInt(dstr.substring(19,22))*60)
                            +offsetMinutes )*60*1000;
                }
            }
            // The fields are set in UTC and the offset is then subtracted, so a "+05:30" wall time
            // maps to 19,800,000 ms earlier in UTC. Every field down to milliseconds is set, so
            // nothing from the current time carries over.
            Calendar cal= Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month-1);
            cal.set(Calendar.DATE, day);
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, minute);
            cal.set(Calendar.SECOND, second);
            cal.set(Calendar.MILLISECOND, millis);
            return cal.getTimeInMillis()-offset;
        }
        // 0 is also the value for the epoch itself, so callers can't tell a failed parse from that
        // instant.
        return 0;
    }
    protected static void prior(StringBuilder buff, boolean millis) {
        buff.append("0000-01-01t00:00:00");
        if(millis)
            buff.append(".000");
    }
    public static String zoned(long utc, int offset) {
        return zoned(utc, offset, false);
    }
    public static String zulu() {
        return zulu(now());
    }
    public static String local(int seconds) {
        // The long literal widens before multiplying, so large second counts do not overflow int.
        return local(seconds*1000l);
    }
    public static String zoned(long utc, int offset, boolean millis) {
        Calendar cal= Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The offset, in milliseconds, is added before formatting in UTC, so the fields show the
        // wall time at that offset.
        cal.setTimeInMillis(utc+offset);
        StringBuilder buff=new StringBuilder();
        // The special cases test the unshifted utc, not the shifted calendar time.
        if(utc==Long.MAX_VALUE)
            forever(buff, millis);
        else if(utc<0)
            prior(buff, millis);
        else
            fields(buff, cal, millis);
        offset(buff, offset);
        return buff.toString();
    }
    public static String zulu(int seconds) {
        return zulu(seconds*1000l);
    }
    public static String local(long utc) {
        return local(utc, false);
    }
    /**
     * Example: -19,800,000 ms writes '-', then 330 total minutes as "05:30"; seconds beyond a
     * whole minute are dropped.
     */
    private static void offset(StringBuilder buff, int offset) {
        if(offset<0) {
            buff.append('-');
            offset=-offset;
        } else {
            buff.append('+');
        }
        int totalMinutes=offset/1000/60;
        number(buff, totalMinutes/60, 2);
        buff.append(':');
        number(buff, totalMinutes%60, 2);
    }
    public static String zulu(long utc) {
        return zulu(utc, false);
    }
    /**
     * Uses the device's default zone, both for the fields and for the offset at that instant.
     */
    public static String local(long utc, boolean millis) {
        TimeZone zone=TimeZone.getDefault();
        Calendar cal= Calendar.getInstance(zone);
        cal.setTimeInMillis(utc);
        StringBuilder buff=new StringBuilder();
        if(utc==Long.MAX_VALUE)
            forever(buff, millis);
        else if(utc<0)
            prior(buff, millis);
        else
            fields(buff, cal, millis);
        offset(buff, utc, zone);
        return buff.toString();
    }
    public static String zulu(long utc, boolean millis) {
        Calendar cal= Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(utc);
        StringBuilder buff=new StringBuilder();
        if(utc==Long.MAX_VALUE)
            forever(buff, millis);
        else if(utc<0)
            prior(buff, millis);
        else
            fields(buff, cal, millis);
        // The zulu suffix is lowercase, matching the 't' separator written by fields.
        buff.append("z");
        return buff.toString();
    }
}
