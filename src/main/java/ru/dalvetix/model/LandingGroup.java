/*
 * Holds one landing group, stored in the LandingGroup table through ActiveAndroid and filled from
 * JSON. Groups are ordered by a sort weight that moves prior groups ahead of the others.
 */
package ru.dalvetix.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@Table(name = "LandingGroup")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class LandingGroup extends Model {

    /**
     * Unique per GroupId: saving a group whose id is already stored replaces that row. The -1
     * default stays when the JSON has no id.
     */
    @Column(name = "GroupId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public int id = -1;

    @Column(name = "Query")
    public String query;

    @Column(name = "ParentId")
    public int parent_id;

    @Column(name = "IsPrior")
    public boolean is_prior;

    @Column(name = "OrderWeight")
    public int order_weight;

    public final int getSortWeight() {
        if (is_prior) {
            // Prior groups are shifted down by a billion so they sort first in ascending order.
            // Example: a prior group with weight 5 gets -999999995 and comes ahead of a non-prior
            // group with weight 0.
            return order_weight - 1000000000;
        } else {
            return order_weight;
        }
    }

    public final int getSortOrder() {
        return getSortWeight();
    }

    public final String getName() {
        return getQuery();
    }

    public final String getKey() {
        return getQuery();
    }

    public final String getQuery() {
        return query != null
                ? query
                : "";
    }
}
