/*
 * Mutable holder for one game role's reported state: ids, names, level, VIP level, zone, party and
 * a float balance, plus a ReportType naming the event the report belongs to. Nothing is validated
 * or defaulted beyond Java's field defaults, so unset strings stay null, numbers 0 and reportType
 * null.
 */
package com.lanbefen.sdk.model;

public class KWRoleInfo {
    private float balance;
    private String party_name;
    /**
     * Null until setReportType is called, so code that reads getReportType().getValue() must set
     * it first or it gets a NullPointerException.
     */
    private ReportType reportType;
    private String role_id;
    private int role_level;
    private String role_name;
    private int role_vip_level;
    private String zone_id;
    private String zone_name;

    /**
     * Each constant carries a lowercase string returned by getValue, so LEVEL_UP gives "level_up"
     * while name() gives "LEVEL_UP"; the two are not interchangeable.
     */
    public enum ReportType {
        CREATE("create"),
        LOGIN("login"),
        NAME_CHANGE("name_change"),
        LEVEL_UP("level_up");

        private final String value;

        private ReportType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public float getBalance() {
        return this.balance;
    }

    public String getParty_name() {
        return this.party_name;
    }

    public ReportType getReportType() {
        return this.reportType;
    }

    public String getRole_id() {
        return this.role_id;
    }

    public int getRole_level() {
        return this.role_level;
    }

    public String getRole_name() {
        return this.role_name;
    }

    public int getRole_vip_level() {
        return this.role_vip_level;
    }

    public String getZone_id() {
        return this.zone_id;
    }

    public String getZone_name() {
        return this.zone_name;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public void setParty_name(String party_name) {
        this.party_name = party_name;
    }

    public void setReportType(ReportType reportType) {
        this.reportType = reportType;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_level(int role_level) {
        this.role_level = role_level;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setRole_vip_level(int role_vip_level) {
        this.role_vip_level = role_vip_level;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }

    public void setZone_name(String zone_name) {
        this.zone_name = zone_name;
    }
}
