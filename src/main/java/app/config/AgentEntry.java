package app.config;

public class AgentEntry extends ParsedRecord {


    /**
     * Field declaration order is the column order in agent_map.txt. Reordering these fields remaps
     * the file.
     */
    public int type;
    public int code;
    public int subtype;
    public int amount;


    @Override
    public void finish() {

    }


    public int getAmount() {
        return amount;
    }


    public int getType() {
        return type;
    }

    public int getSubtype() {
        return subtype;
    }

    public int getCode() {
        return code;
    }


}
