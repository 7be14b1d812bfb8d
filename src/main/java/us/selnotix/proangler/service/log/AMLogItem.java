/*
 * Plain holder for one stored log entry, built by AMLog.addToLogArray from the category, class,
 * method text, message, line, thread name and level.
 */
package us.selnotix.proangler.service.log;

public class AMLogItem {
    public String file;
    public String category;
    public String className;
    public String function;
    public String message;
    public Integer lineNumber;
    public String threadName;
    public EMIGLogItemState level;

    /**
     * The method text passed as theFunction lands in function; file is not set here.
     */
    public AMLogItem(String theCategory, String theClassName, String theFunction, String theMessage,
                              Integer theLineNumber, String theThread, EMIGLogItemState theLevel) {
        category = theCategory;
        className = theClassName;
        function = theFunction;
        message = theMessage;
        lineNumber = theLineNumber;
        threadName = theThread;
        level = theLevel;
    }

    /**
     * Level of an entry; AMLog stores flow entries as Info, so only Info and Error come from the
     * shown callers.
     */
    public enum EMIGLogItemState {
        Flow,
        Info,
        Error,
    };
}
