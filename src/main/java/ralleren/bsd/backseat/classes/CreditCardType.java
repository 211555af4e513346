package ralleren.bsd.backseat.classes;

import java.util.regex.Pattern;

/**
 * Card brand worked out from the leading digits of a card number. The number may be masked
 * (e.g. "411111******1111"); a number whose leading digits are hidden gives UNKNOWN. Card
 * numbers starting with 7 are the taxi company's own prepaid cards (MJM).
 */
public enum CreditCardType {
    VISA("VISA", "^4"),
    MASTERCARD("MasterCard", "^(5[1-5]|222[1-9]|22[3-9]|2[3-6]|27[01]|2720)"),
    AMEX("AmericanExpress", "^3[47]"),
    DISCOVER("Discover", "^(6011|65|64[4-9]|622)"),
    JCB("JCB", "^35"),
    DINERS("Diners", "^(30[0-5]|309|36|38|39)"),
    MAESTRO("Maestro", "^(50|5[6-9]|6)"),
    MJM("MJM", "^7"),
    UNKNOWN("Unknown", null);

    private final String fullName;
    private final String prefixPattern;

    CreditCardType(String fullName, String prefixPattern) {
        this.fullName = fullName;
        this.prefixPattern = prefixPattern;
    }

    public String getFullName() {
        return fullName;
    }

    /**
     * The first type, in declaration order, whose prefix the number starts with.
     */
    public static CreditCardType determineCreditCardType(String cardNumber) {
        if (cardNumber != null) {
            String number = cardNumber.trim();
            for (CreditCardType type : values()) {
                if (type.prefixPattern != null && Pattern.compile(type.prefixPattern).matcher(number).find()) {
                    return type;
                }
            }
        }
        return UNKNOWN;
    }
}
