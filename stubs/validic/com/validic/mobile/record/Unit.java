// Stand-in for the Validic mobile SDK: the units a record's values come in.
package com.validic.mobile.record;

/**
 * Units of the values a device reports.
 */
public final class Unit {

    public enum Weight {
        Pounds("lb"), Kilograms("kg");

        private final String mSymbol;

        Weight(String symbol) {
            mSymbol = symbol;
        }

        public String getSymbol() {
            return mSymbol;
        }
    }

    public enum Temperature {
        Fahrenheit("F"), Celsius("C");

        private final String mSymbol;

        Temperature(String symbol) {
            mSymbol = symbol;
        }

        public String getSymbol() {
            return mSymbol;
        }
    }

    public enum Glucose {
        MGDL("mg/dL"), MMOLL("mmol/L");

        private final String mSymbol;

        Glucose(String symbol) {
            mSymbol = symbol;
        }

        public String getSymbol() {
            return mSymbol;
        }
    }

    private Unit() {
    }
}
