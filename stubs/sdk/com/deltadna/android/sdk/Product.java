// Stand-in for the deltaDNA SDK (not served): a transaction's products (real currency, items).
package com.deltadna.android.sdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the real-currency type and amount and the added items in insertion order; each setter
 * returns this for chaining.
 */
public class Product {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final List<Map<String, Object>> items = new ArrayList<>();

    public Product setRealCurrency(String type, int amount) {
        values.put("realCurrencyType", type);
        values.put("realCurrencyAmount", amount);
        return this;
    }

    public Product addItem(String name, String type, int amount) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("itemName", name);
        item.put("itemType", type);
        item.put("itemAmount", amount);
        items.add(item);
        return this;
    }

    @Override
    public String toString() {
        return values + (items.isEmpty() ? "" : " items=" + items);
    }
}
