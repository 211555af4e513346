package com.valnetia.roamreaderunifiedapi.constants;

/**
 * Language of the reader's prompts, given to the reader as its ISO 639 code in hex and, for
 * changeSystemLanguage, as its system language byte. The languages themselves come from the
 * caller of the API; no constant is named in this code.
 */
public enum LanguageCode
{
    ;

    private final String iso689CodeInHex;
    private final String systemLanguageCommand;

    LanguageCode(String iso689CodeInHex, String systemLanguageCommand)
    {
        this.iso689CodeInHex = iso689CodeInHex;
        this.systemLanguageCommand = systemLanguageCommand;
    }

    public String getISO689CodeInHex()
    {
        return iso689CodeInHex;
    }

    public String getSystemLanguageCommand()
    {
        return systemLanguageCommand;
    }
}
