/*
 * Base for widgets that tie a screen element to editable data. Fluent setters configure the title,
 * primary and nested flags and return this for chaining. Subclasses supply initialize, save,
 * isEdit and edit.
 */
package com.qualatec.util.widgets.binding;

import com.qualatec.activities.QualatecActivity;

public abstract class Binding {
        public QualatecActivity context;
        public boolean readOnly = false;
        public boolean nested = false;
        /**
         * Primary bindings show placeholder text when their value is empty instead of being
         * hidden.
         */
        public boolean isPrimary;
        public String title;

        protected Binding(QualatecActivity context) {
            this.context = context;
        }

        public Binding title(String title) {
            this.title = title;
            return this;
        }

        public Binding isPrimary(boolean isPrimary) {
            this.isPrimary = isPrimary;
            return this;
        }

        public Binding nested(boolean nested) {
            this.nested = nested;
            return this;
        }

        public abstract Binding initialize();

        public abstract void save();

        public abstract boolean isEdit();

        public abstract void edit();
}
