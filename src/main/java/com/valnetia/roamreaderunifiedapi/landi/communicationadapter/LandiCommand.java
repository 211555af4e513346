/*
 * Bundles one reader command with its parameter string and a timeout held in milliseconds, and
 * hands them to a LandiCommunicationManager to run. Equality and hashing look only at the command,
 * so two instances with different data or timeouts compare equal.
 */
package com.valnetia.roamreaderunifiedapi.landi.communicationadapter;

import com.valnetia.roamreaderunifiedapi.communicationadapter.CommandCallback;
import com.valnetia.roamreaderunifiedapi.constants.Command;

public class LandiCommand {
    public final Command command;
    public final String data;
    public final int timeoutMillis;

    public LandiCommand(final Command command, final String data, final int timeoutSeconds) {
        this.command = command;
        this.data = data;
        // Converts the caller's seconds to milliseconds; for example, 30 becomes 30000.
        this.timeoutMillis = timeoutSeconds * 1000;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // This is an exact class match rather than instanceof, so a subclass instance never equals
        // a LandiCommand.
        if (LandiCommand.class != obj.getClass()) {
            return false;
        }

        LandiCommand cmd = (LandiCommand) obj;

        return this.command == cmd.command;
    }

    @Override
    public int hashCode() {
        return this.command == null ? 0 : this.command.hashCode();
    }

    public void execute(LandiCommunicationManager manager, CommandCallback callback) {
        // Passes the converted millisecond timeout, not the seconds given to the constructor.
        manager.execute(this.command, this.data, this.timeoutMillis, callback);
    }

    @Override
    public String toString() {
        return this.command.toString();
    }
}
