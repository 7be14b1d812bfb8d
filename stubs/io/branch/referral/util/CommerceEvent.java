// Stand-in for Branch's CommerceEvent: plain record of a purchase's revenue.
package io.branch.referral.util;

/**
 * Only revenue is kept here; Branch's class also carries currency, products and other fields.
 */
public class CommerceEvent {
    private Double revenue;

    public void setRevenue(Double revenue) {
        this.revenue = revenue;
    }

    public Double getRevenue() {
        return revenue;
    }
}
