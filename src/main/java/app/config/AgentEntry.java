/*
 * One row of the agent mapping file. The loader fills these four int fields from tab-separated
 * columns by field position, and finish adds nothing.
 */
package app.config;

public class AgentEntry extends ParsedRecord {


    /**
     * Field order matters: the loader assigns column j to the j-th declared field.
     */
    public int channelId;
    public int secondaryChannelId;
    public int mediaId;
    public int agentId;


    @Override
    public void finish() {

    }


    public int getAgentId() {
        return agentId;
    }


    public int getChannelId() {
        return channelId;
    }

    public int getMediaId() {
        return mediaId;
    }

    public int getSecondaryChannelId() {
        return secondaryChannelId;
    }


}
