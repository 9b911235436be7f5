/*
 * LitePal DataSupport entity holding a start and stop time as strings, a model name, total
 * mileage, run time and average speed, with plain getters and setters for each. It also carries a
 * public selection flag, defaulting to false, with its own accessors.
 */
package com.dalnovel.self_balancingscooters.entity;

import org.litepal.crud.DataSupport;

public class Records extends DataSupport {

    /**
     * Strings start empty and numbers start at zero, so a record with nothing set reads as blank
     * values rather than null.
     */
    private String start_time="";
    private String scootermodelName="";
    private double totalMileage=0;
    private int run_time=0;
    private double average_speed=0;
    private String stop_time="";

    /**
     * Public as well as exposed through isSelect and setSelect, so callers may read or write it
     * either way.
     */
    public boolean isSelect = false;
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getScootermodelName() {
        return scootermodelName;
    }

    public void setScootermodelName(String scootermodelName) {
        this.scootermodelName = scootermodelName;
    }

    public double getTotalMileage() {
        return totalMileage;
    }

    public void setTotalMileage(double totalMileage) {
        this.totalMileage = totalMileage;
    }

    public int getRun_time() {
        return run_time;
    }

    public void setRun_time(int run_time) {
        this.run_time = run_time;
    }

    public double getAverage_speed() {
        return average_speed;
    }

    public void setAverage_speed(double average_speed) {
        this.average_speed = average_speed;
    }

    public String getStop_time() {
        return stop_time;
    }

    public void setStop_time(String stop_time) {
        this.stop_time = stop_time;
    }
}
