/*
 * Part of the LitePal replacement (see org.litepal.LitePal): a query built by
 * DataSupport.where(conditions).
 */
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {
    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return Mapping.query(modelClass, conditions[0], Mapping.args(conditions), null);
    }
}
