package com.alnolix.mpos.sdk.data;

/**
 * Bean class to represent complete user account information for a given username.
 */
public class UserProfile {

    /**
     * The profile version.
     */
    public String version = "1";
    /**
     * Chain id
     */
    public final String chainId;
    /**
     * The user account configuration
     */
    public final Configuration configuration;
    /**
     * The specific session variables
     */
    public final Session session;
    /**
     * The store Id to which the user is assigned.
     */
    public final String storeId;
    /**
     * Terminal Id
     */
    public final String terminalId;
    /**
     * The user information
     */
    public final UserInfo userInfo;
    /**
     * The processor
     */
    public final Processor processor;

    /**
     * Constructor to create a UserProfile object
     *
     * @param chainId the chain id
     * @param configuration the configuration
     * @param session the session
     * @param storeId the store id
     * @param terminalId the terminal id
     * @param userInfo the user information
     * @param processor the processor
     */
    public UserProfile(String chainId,
                       Configuration configuration,
                       Session session,
                       String storeId,
                       String terminalId,
                       UserInfo userInfo,
                       Processor processor) {

        // version is not set here. It keeps its initial "1" and, as the only non-final field, can
        // be reassigned afterwards. All other references are stored as given, with nulls accepted.
        this.chainId = chainId;
        this.configuration = configuration;
        this.session = session;
        this.storeId = storeId;
        this.terminalId = terminalId;
        this.userInfo = userInfo;
        this.processor = processor;
    }

    /**
     * Gets the chain id
     *
     * @return the chain id
     */
    public String getChainId() {
        return chainId;
    }

    /**
     * Gets the configuration for the account
     *
     * @return the configuration for the given account
     */
    public Configuration getConfiguration() {
        return configuration;
    }

    /**
     * Gets the processor
     *
     * @return the processor
     */
    public Processor getProcessor() {
        return processor;
    }

    /**
     * Gets session variables for the user profile
     *
     * @return session variables
     */
    public Session getSession() {
        return session;
    }

    /**
     * Gets the store id
     *
     * @return the store id
     */
    public String getStoreId() {
        return storeId;
    }

    /**
     * Gets the terminal id
     *
     * @return the terminal id
     */
    public String getTerminalId() {
        return terminalId;
    }

    /**
     * Gets the user info
     *
     * @return the user info
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Returns a string representation of the object.
     *
     * @return The string representation of the object
     */
    @Override
    public String toString() {
        // Nested objects print through their own toString, so userInfo brings its names, phones
        // and email into this output. version is printed last even though it is declared first.
        return  "UserProfile{" +
                "chainId='" + chainId + '\'' +
                ", configuration=" + configuration +
                ", session=" + session +
                ", storeId='" + storeId + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", userInfo=" + userInfo +
                ", processor=" + processor +
                ", version='" + version + '\'' +
                '}';
    }
}
