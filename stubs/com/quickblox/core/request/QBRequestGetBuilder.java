package com.quickblox.core.request;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the QuickBlox SDK's query of custom objects. An object matches when every
 * eq / addRule rule holds and, if there are or rules, at least one of them holds.
 */
public class QBRequestGetBuilder {
    /** One rule: field, operator ("eq", "[in]", "or") and value. */
    public static class Rule {
        public final String field;
        public final String operator;
        public final Object value;

        Rule(String field, String operator, Object value) {
            this.field = field;
            this.operator = operator;
            this.value = value;
        }
    }

    private final List<Rule> rules = new ArrayList<>();
    private String sortField;
    private boolean descending;

    public QBRequestGetBuilder eq(String field, Object value) {
        return addRule(field, "eq", value);
    }

    public QBRequestGetBuilder or(String field, Object value) {
        return addRule(field, "or", value);
    }

    public QBRequestGetBuilder addRule(String field, String operator, Object value) {
        rules.add(new Rule(field, operator, value));
        return this;
    }

    public QBRequestGetBuilder sortDesc(String field) {
        sortField = field;
        descending = true;
        return this;
    }

    public List<Rule> getRules() {
        return rules;
    }

    public String getSortField() {
        return sortField;
    }

    public boolean isDescending() {
        return descending;
    }
}
