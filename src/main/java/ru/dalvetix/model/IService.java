/*
 * Declares the service data that EventService copies from any implementation: id, duration, price,
 * name, description, currency, master kind and group.
 */
package ru.dalvetix.model;

import java.math.BigDecimal;

public interface IService {
    int getServiceId();

    void setServiceId(int value);

    float getDuration();

    void setDuration(float value);

    BigDecimal getPrice();

    void setPrice(BigDecimal value);

    String getName();

    String getDescription();

    String getCurrencyName();

    int getMasterKindId();

    int getGroupId();

    void setGroupId(int groupId);

    void setName(String name);

    void setDescription(String description);

}
