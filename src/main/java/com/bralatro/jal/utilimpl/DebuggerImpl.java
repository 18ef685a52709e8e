/*
 * Builds an on-screen debug console into a MIDP project by generating source text and injecting it
 * through the adjustment pointcuts. The enable calls create a static debugger class with a fixed
 * number of message lines, a paint routine and a message-shift routine, then hook every chosen
 * Canvas paint method so the console draws over the canvas. The FPS, memory and RMS variants set a
 * requested mode and delegate to the manual setup; that mode then decides which measuring code is
 * spliced into each paint. enablePersistence must follow an enable call, because it extends the
 * generated class and its addDebugMsg method. It also patches the first MIDlet so messages persist
 * in a record store and are shown on the next start.
 */
package com.bralatro.jal.utilimpl;

import com.bralatro.jal.exceptions.AdjustException;
import com.bralatro.jal.pointcut.IAdjustment;
import com.bralatro.jal.pointcut.IClassPointcut;
import com.bralatro.jal.pointcut.IMethodPointcut;
import com.bralatro.jal.pointcut.IProjectPointcut;
import com.bralatro.jal.util.Debugger;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Process-wide singleton that keeps the chosen mode and the canvas list between the enable,
 * persistence and redirect calls, so they must all run on the same instance.
 */
public class DebuggerImpl implements Debugger
{
    /**
     * Mode codes stored in debuggerMode and requestedMode; NONE means no console has been
     * generated yet.
     */
    public static final int NONE=0;
    public static final int MANUAL_MODE=1;
    public static final int MEMORY_MODE=2;
    public static final int FPS_MODE=3;
    public static final int RMS_MODE=4;
    
    /**
     * Receives the names of instrumented canvases at debug level.
     */
    private static Logger logger = Logger.getLogger(DebuggerImpl.class);
    /**
     * Shared instance handed out by getInstance until resetInstance clears it.
     */
    private static DebuggerImpl instance = null;
    /**
     * Mode actually in force; set once by enableManualDebugger, and anything but NONE makes a
     * second enable call throw.
     */
    private byte debuggerMode = NONE;
    /**
     * Canvas class names registered before enabling; if empty, every Canvas with a paint method is
     * instrumented instead.
     */
    private Vector<String> canvasNames = new Vector<String>();
    /**
     * Source of every project, class, method and constructor pointcut that this class edits.
     */
    private IAdjustment adjustment = null;
    /**
     * Mode asked for by the FPS, memory or RMS enabler just before it delegates to
     * enableManualDebugger, which copies it into debuggerMode.
     */
    private byte requestedMode=NONE;

    /**
     * Lazily creates the singleton on the first call; on later calls the argument is ignored and
     * the existing instance, still bound to its first adjustment, is returned.
     */
    public static DebuggerImpl getInstance(IAdjustment _adjustment)
    {
        if(instance == null)
        {
            instance = new DebuggerImpl(_adjustment);
        }
        return instance;
    }

    /**
     * Drops the singleton so the next getInstance builds a fresh one with mode NONE and an empty
     * canvas list.
     */
    public static void resetInstance()
    {
        instance = null;
    }

    private DebuggerImpl(IAdjustment _adjustment)
    {
        adjustment = _adjustment;
    }

    /**
     * Generates the debugger class with numberLines message fields plus sharedPaint and
     * addDebugMsg, records the mode, then instruments canvases. Calling it again once debuggerMode
     * is set throws AdjustException, so only one enable call succeeds per instance.
     */
    public void enableManualDebugger(int numberLines) throws AdjustException
    {
        if(debuggerMode == NONE)
        {
            // This may have to take the declared package (if it exists need to modify)
            IProjectPointcut projects = adjustment.getProjectPointcut();
            IClassPointcut debugger = null;

            // The package name is turned into a slash path for addClass, while getClassPointcut
            // below takes the dotted name of the same class.
            String tPackage = "com.solviza.packaging.platform";
            tPackage = tPackage.replace(".", "/");
            projects.addClass(tPackage, "TiraDebugger");
            debugger = adjustment.getClassPointcut("com.solviza.packaging.platform.TiraDebugger");

            debugger.addImport("javax.microedition.lcdui.Font");
            // Static fields are shared by every instrumented canvas, so all canvases draw one
            // console state.
            debugger.addField("public static Font debugFont=Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);");
            debugger.addImport("javax.microedition.lcdui.Canvas");
            debugger.addField("public static javax.microedition.lcdui.Canvas currentCanvas=null;");
            // For numberLines 2 this loop adds debugMsg0 and debugMsg1, each starting as an empty
            // string, so drawing works before any message arrives.
            debugger.addField("public static int debugSize="+numberLines+";");
            for(int i=0;i<numberLines;i++)
            {
                debugger.addField("public static String debugMsg"+i+"=\"\";");
            }
            // sharedPaint is later called after each canvas paint with that canvas's Graphics and
            // size.
            StringBuilder sb = new StringBuilder();
            sb.append("public static void sharedPaint(javax.microedition.lcdui.Graphics g, int width,int height)  {");
            // Undoes any translation left by the canvas paint and widens the clip to the full
            // canvas, so the console always draws at the top-left corner.
            sb.append("g.translate(-g.getTranslateX(),-g.getTranslateY());");
            sb.append("g.setClip(0,0,width,height);");
            sb.append("g.setFont(debugFont);");
            // Declares debugMaxX as the pixel width of the widest current message, used as the
            // width of the black backdrop.
            sb.append(buildMaxWidthCode(numberLines));
            sb.append("g.setColor(0); ");
            // Black backdrop sized debugMaxX wide and numberLines font heights tall, e.g. 3 lines
            // with a 12-pixel font gives 36 pixels.
            sb.append("g.fillRect(").append(0).append(",").append(0).append(",");
            sb.append("debugMaxX,").append(numberLines).append("*g.getFont().getHeight());");
            sb.append("g.setColor(255,255,255);");
            // White text is drawn after the black fill so it sits on top of it.
            sb.append(buildDrawLines(numberLines,0,0));
            sb.append("}");
            debugger.addMethod(sb.toString());

            // addDebugMsg scrolls the lines up by one, puts the new message in the last line and
            // asks the last painted canvas to repaint.
            sb = new StringBuilder();
            sb.append("public static void addDebugMsg(String msg){");
            sb.append(buildMsgShiftCode(numberLines));
            // currentCanvas stays null until some instrumented paint has run, so messages logged
            // earlier are stored but trigger no repaint.
            sb.append("\tif(currentCanvas!=null) {");
            sb.append("\t\tcurrentCanvas.repaint();");
            sb.append("\t}");
            sb.append("}");

            debugger.addMethod(sb.toString());

            // A plain manual enable leaves requestedMode at NONE and becomes MANUAL_MODE; the
            // specialised enablers set requestedMode first so that mode is kept.
            if(requestedMode==NONE)
            {
                debuggerMode = MANUAL_MODE;
            }
            else
            {
                debuggerMode = requestedMode;
            }

            // Attempt to add any canvas to the system
            addCanvasClasses();
        }
        else
        {
            // Reached when any enable call has already set debuggerMode.
            throw new AdjustException("Either enableFPSDebugger, "+
              "enableMemoryDebugger, enableRMSDebugger or "+
              "enableManualDebugger has already been called");
        }
    }

    /**
     * True once an enable call has generated the console.
     */
    public boolean isDebuggerEnabled()
    {
      if(debuggerMode == NONE)
        return false;
      else
        return true;
    }

    /**
     * One console line, filled by the FPS figure added to each canvas paint.
     */
    public void enableFPSDebugger() throws AdjustException
    {
        if(requestedMode==NONE)
        {
          requestedMode = FPS_MODE;
          // Sets requestedMode before delegating so that instrumentCanvas picks the FPS case; the
          // requestedMode check blocks a second specialised enable.
          enableManualDebugger(1);
        }
        else
        {
            throw new AdjustException("Either enableFPSDebugger, "+
              "enableMemoryDebugger, enableRMSDebugger or "+
              "enableManualDebugger has already been called");
        }
    }

    /**
     * Three console lines, one each for the free space, store names and record counts that the RMS
     * code logs.
     */
    public void enableRMSDebugger() throws AdjustException
    {
        if(requestedMode==NONE)
        {
          requestedMode = RMS_MODE;
          // Same delegation pattern as the FPS enabler, with three lines for the three RMS
          // messages.
          enableManualDebugger(3);
        }
        else
        {
            throw new AdjustException("Either enableFPSDebugger, "+
              "enableMemoryDebugger, enableRMSDebugger or "+
              "enableManualDebugger has already been called");
        }
    }

    /**
     * Three console lines for total, free and used heap.
     */
    public void enableMemoryDebugger() throws AdjustException
    {
        if(requestedMode==NONE)
        {
          requestedMode=MEMORY_MODE;
          // requestedMode must be set before this call, since the manual setup copies it into
          // debuggerMode and uses it for each canvas.
          enableManualDebugger(3);
        }
        else
        {
            throw new AdjustException("Either enableFPSDebugger, "+ 
              "enableMemoryDebugger, enableRMSDebugger or " +
              "enableManualDebugger has already been called");
        }
    }

    /**
     * Defaults: a store named JMPDEBUG, a 1024-character cap and the non-rolling mode that
     * shortens or drops new messages rather than deleting old ones.
     */
    public void enablePersistence() throws AdjustException
    {
        enablePersistence("JMPDEBUG",1024,false);
    }

    /**
     * Makes every addDebugMsg call also append to a record store during a session that started
     * with no saved log; the next start shows the saved log in a form and deletes the store. Needs
     * the debugger class and addDebugMsg from an earlier enable call.
     */
    public void enablePersistence(String persistenceStoreName, int
        recordStoreSize ,boolean automaticPersist) throws AdjustException
    {
        // Throws through AdjustException if no enable call has created the debugger class yet.
        IClassPointcut debugger = adjustment.getClassPointcut("com.solviza.packaging.platform.TiraDebugger");

        // Define all of the persistent fields here
        debugger.addField("public static boolean jumpFirstCallStartApp = true;");
        // jumpThisMIDlet holds the running MIDlet so error forms can reach its Display;
        // maxFormBytes is the size cap, compared against message character counts.
        debugger.addField("public static javax.microedition.midlet.MIDlet jumpThisMIDlet;");
        debugger.addField("public static boolean jumpFirstSession = false;");
        debugger.addField("public static boolean logActive = false;");
        debugger.addField("public static int maxFormBytes=" + recordStoreSize +";");
        debugger.addField("public static boolean rollingAppender = " + automaticPersist + ";");
        debugger.addField("public static java.util.Vector recordIDs = new java.util.Vector();");
        // debugPersistency is turned off after the first failed save, so later messages stop
        // touching the store.
        debugger.addField("public static boolean debugPersistency=true;");

        IClassPointcut startClass = null;
        IMethodPointcut startMethod = null;
        String className = "";

        // Only the first MIDlet class is patched.
        startClass = adjustment.getProjectPointcut().getMIDletClasses()[0];
        className = startClass.toString();

        try
        {
            // A missing startApp makes the lookup throw, so one is added that just calls the
            // superclass version and is looked up again.
            startMethod = adjustment.getMethodPointcut(className,"public void startApp()");
        }
        catch(AdjustException nme)
        {
            // No startApp exists, need to create one
            try
            {
                startClass.addMethod("public void startApp() { super.startApp(); }");
                startMethod = adjustment.getMethodPointcut(className,
                  "public void startApp()");
            }
            catch(AdjustException ae)
            {
            }
        }

        StringBuilder startString = new StringBuilder();

        // Spliced before the existing startApp body: on the first call, if a saved log exists it
        // is shown and deleted and startApp returns early.
        startString.append("{");
        startString.append("try{");
        startString.append("    com.solviza.packaging.platform.TiraDebugger.jumpThisMIDlet = this;");
        // The flag limits this check to the first startApp call, since startApp can run again
        // after a pause.
        startString.append("    if(com.solviza.packaging.platform.TiraDebugger.jumpFirstCallStartApp)");
        startString.append("    {");
        startString.append("        com.solviza.packaging.platform.TiraDebugger.jumpFirstCallStartApp = false;");
        // Opened with create false, so a missing store throws RecordStoreNotFoundException and
        // leads to the branch that starts logging.
        startString.append("        javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(\"").append(persistenceStoreName).append("\", false);");
        startString.append("        javax.microedition.lcdui.Form form = new javax.microedition.lcdui.Form(\"Debug console\");");
        startString.append("        javax.microedition.rms.RecordEnumeration e = store.enumerateRecords((javax.microedition.rms.RecordFilter) null, (javax.microedition.rms.RecordComparator) null, false);");
        startString.append("        while(e.hasNextElement())");
        startString.append("        {");
        startString.append("            int id = e.nextRecordId();");
        startString.append("            byte[] b = store.getRecord(id);");
        startString.append("            java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(b));");
        // Each record holds one writeUTF string, so a single readUTF recovers it.
        startString.append("            form.append(in.readUTF());");
        startString.append("        }");
        startString.append("        javax.microedition.lcdui.Display d = javax.microedition.lcdui.Display.getDisplay(this);");
        startString.append("        d.setCurrent(form);");
        startString.append("        store.closeRecordStore();");
        // Deleting after display means each saved log is shown on one start only; on the start
        // after that the store is missing again and logging resumes.
        startString.append("        javax.microedition.rms.RecordStore.deleteRecordStore(\"").append(persistenceStoreName).append("\");");
        startString.append("        return;");
        startString.append("    }");
        startString.append("}");
        // No saved log means this is a session to be recorded, so later messages will be written.
        startString.append("catch(javax.microedition.rms.RecordStoreNotFoundException rsnfe)");
        startString.append("{");
        startString.append("    ").append("com.solviza.packaging.platform.TiraDebugger");
        startString.append(".jumpFirstSession = true;");
        startString.append("}");
        // Any other failure is shown in a form and startApp returns without running its own body.
        startString.append("catch(java.lang.Exception anye)");
        startString.append("{");
        startString.append("   javax.microedition.lcdui.Display d = javax.microedition.lcdui.Display.getDisplay(this);");
        startString.append("   javax.microedition.lcdui.Form form = new javax.microedition.lcdui.Form(\"Debug cons excep\");");
        startString.append("   form.append(anye.toString());");
        startString.append("   d.setCurrent(form);");
        startString.append("   return;");
        startString.append("}");
        startString.append("}");

        // Placed at the start of startApp so the log check runs before the application's own
        // startup.
        startMethod.getBody().insertBefore(startString.toString());
        IMethodPointcut constructor = null;
        try
        {
            // A missing no-argument constructor is added using the simple class name, e.g.
            // a.b.Main gives public Main() {}.
            constructor = adjustment.getConstructorPointcut(className,"");
        }
        catch(AdjustException me)
        {
            startClass.addConstructor("public "+ className.substring(className.lastIndexOf('.') + 1) +"() {}");
            constructor = adjustment.getConstructorPointcut(className,"");
        }

        StringBuilder startU = new StringBuilder();
        // Spliced into the constructor: when a saved log exists it returns at once, so the rest of
        // the constructor does not run before startApp shows the log.
        startU.append("try{");
        startU.append("    javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(\"").append(persistenceStoreName).append("\", false);");
        startU.append("    store.closeRecordStore();");
        startU.append("    return;");
        startU.append("}");
        // A missing store is the normal case, so the constructor goes on unchanged.
        startU.append("catch(javax.microedition.rms.RecordStoreNotFoundException rsfneb)");
        startU.append("{");
        startU.append("}");
        startU.append("catch(java.lang.Exception anyeb)");
        startU.append("{");
        startU.append("   javax.microedition.lcdui.Display d = javax.microedition.lcdui.Display.getDisplay(this);");
        startU.append("   javax.microedition.lcdui.Form form = new javax.microedition.lcdui.Form(\"Debug cons excep\");");
        startU.append("   form.append(anyeb.toString());");
        startU.append("   d.setCurrent(form);");
        startU.append("   return;");
        startU.append("}");

        // insertBefore places this check ahead of the constructor's own statements.
        constructor.getBody().insertBefore(startU.toString());
        StringBuilder prepMethod = new StringBuilder();

        // Name of the store that appendMsgToRecordStore opens.
        String rName = persistenceStoreName;

        // For the persist we may have to take in the true name of the debugger
        // so it can be package aware
        prepMethod.append("public static java.lang.String prepRecordStore(javax.microedition.rms.RecordStore jumpRecStore,java.lang.String msg, int newSize, int maxRecordStoreSize){");
        // Generated helper called when the stored characters plus the new message exceed the cap;
        // offSet is the overflow, e.g. cap 1024 and newSize 1100 gives 76.
        prepMethod.append("\tint offSet = (maxRecordStoreSize-newSize)*(-1);");
        prepMethod.append("\ttry {");
        // No overflow means the message is returned unchanged.
        prepMethod.append("\t\tif (offSet <= 0)");
        prepMethod.append("\t\t{");
        prepMethod.append("\t\t\treturn msg;");
        prepMethod.append("\t\t}");
        // Non-rolling mode keeps old records and trims the new message instead.
        prepMethod.append("\t\tif (!com.solviza.packaging.platform.TiraDebugger.rollingAppender)"); // package ref
        prepMethod.append("\t\t{");
        // With overflow 76 and a 100-character message, only its first 24 characters are kept; a
        // message no longer than the overflow returns null and is not stored.
        prepMethod.append("\t\t\tif (offSet < msg.length())");
        prepMethod.append("\t\t\t{");
        prepMethod.append("\t\t\t\tString ret =msg.substring(0,msg.length()-offSet);");
        prepMethod.append("\t\t\t\t\treturn ret;");
        prepMethod.append("\t\t\t}");
        prepMethod.append("\t\t\telse if (offSet == msg.length())");
        prepMethod.append("\t\t\t{");
        prepMethod.append("\t\t\t\treturn null;");
        prepMethod.append("\t\t\t} else {");
        prepMethod.append("\t\t\t\treturn null;");
        prepMethod.append("\t\t\t}");
        prepMethod.append("\t\t}");
        // Rolling mode with a message at least as long as the cap clears every record and keeps
        // only the last maxRecordStoreSize characters.
        prepMethod.append("\t\telse if (msg.length() >= maxRecordStoreSize)");
        prepMethod.append("\t\t{");
        // Re-enumerates until the store reports zero records, then resets the id list to match the
        // empty store.
        prepMethod.append("\t\t\twhile(jumpRecStore.getNumRecords()>0) {");
        prepMethod.append("\t\t\t\tjavax.microedition.rms.RecordEnumeration re=jumpRecStore.enumerateRecords(null,null,true);");
        prepMethod.append("\t\t\t\twhile(re.hasNextElement())");
        prepMethod.append("\t\t\t\t{");
        prepMethod.append("\t\t\t\t\tint curRecord = re.nextRecordId();");
        prepMethod.append("\t\t\t\t\tjumpRecStore.deleteRecord(curRecord);");
        prepMethod.append("\t\t\t\t}");
        prepMethod.append("\t\t\t\tcom.solviza.packaging.platform.TiraDebugger.recordIDs = new java.util.Vector();");// package ref
        prepMethod.append("\t\t\t\t\t\t\t}");
        // E.g. cap 1024 and a 1500-character message keeps characters 476 to 1499.
        prepMethod.append("\t\t\treturn msg.substring(msg.length()-maxRecordStoreSize);");
        prepMethod.append("\t\t} ");
        prepMethod.append("\t\telse");
        prepMethod.append("\t\t{");
        // Otherwise frees space starting from the oldest ids in recordIDs, which are added in the
        // order they were written.
        prepMethod.append("\t\t\tint neededBytes = newSize - maxRecordStoreSize;");
        // recordIDs holds only ids added during this run, so records that were already in the
        // store are never deleted here.
        prepMethod.append("\t\t\tfor (int i = 0; i < com.solviza.packaging.platform.TiraDebugger.recordIDs.size(); ++i)"); // package ref.
        prepMethod.append("\t\t\t{");
        prepMethod.append("\t\t\t\t\t\t\t\tbyte[] curRecord = jumpRecStore.getRecord(((java.lang.Integer)(com.solviza.packaging.platform.TiraDebugger.recordIDs.elementAt(i))).intValue());");
        prepMethod.append("           \tjava.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(curRecord));");
        prepMethod.append("           \tjava.lang.StringBuffer sb = new java.lang.StringBuffer();");
        prepMethod.append("           \tjava.lang.String curData = \"\";");
        prepMethod.append("\t\t\t\ttry {");
        prepMethod.append("            \t\twhile ((curData = in.readUTF()) != null)");
        prepMethod.append("            \t\t{");
        prepMethod.append("            \t\t\tsb.append(curData);");
        prepMethod.append("           \t\t}");
        prepMethod.append("\t\t\t\t} catch (java.io.EOFException eofett)");
        prepMethod.append("\t\t\t\t{");
        prepMethod.append("\t\t\t\t}");
        prepMethod.append("\t\t\t\tjava.lang.String cStr = sb.toString();");
        prepMethod.append("\t\t\t\tint curSize = cStr.length();");
        // A record no larger than the remaining need is deleted whole and its size subtracted.
        prepMethod.append("\t\t\t\tif (neededBytes-curSize >= 0)");
        prepMethod.append("\t\t\t\t{");
        prepMethod.append("\t\t\t\t\tjumpRecStore.deleteRecord(((java.lang.Integer)(com.solviza.packaging.platform.TiraDebugger.recordIDs.elementAt(i))).intValue());");// package ref
        prepMethod.append("\t\t\t\t\tcom.solviza.packaging.platform.TiraDebugger.recordIDs.removeElementAt(i);");// package ref
        // Steps back after removeElementAt so the element shifted into slot i is not skipped.
        prepMethod.append("\t\t\t\t\t--i;");
        prepMethod.append("\t\t\t\t\tneededBytes-=curSize;");
        prepMethod.append("\t\t\t\t\tif (neededBytes == 0)");
        prepMethod.append("\t\t\t\t\t{");
        prepMethod.append("\t\t\t\t\t\tbreak;");
        prepMethod.append("\t\t\t\t\t}");
        prepMethod.append("\t\t\t\t} else {");
        // A record larger than the remaining need is shortened in place to its tail and the loop
        // stops, since enough has been freed.
        prepMethod.append("\t\t\t\t\tString reStr = cStr.substring(neededBytes-1);");
        prepMethod.append("       \t\t\tjava.io.ByteArrayOutputStream bs = new java.io.ByteArrayOutputStream();");
        prepMethod.append("       \t\t\tjava.io.DataOutputStream out = new java.io.DataOutputStream(bs);");
        prepMethod.append("            \t\tout.writeUTF(reStr);");
        prepMethod.append("            \t\tbyte data[] = bs.toByteArray();");
        prepMethod.append("\t\t\t\t\tjumpRecStore.setRecord(((java.lang.Integer)(com.solviza.packaging.platform.TiraDebugger.recordIDs.elementAt(i))).intValue(),");
        prepMethod.append("\t\t\t\t\t\tdata,");
        prepMethod.append("                      \t0,");
        prepMethod.append("                      \tdata.length);");
        prepMethod.append("\t\t\t\t\tbreak;");
        prepMethod.append("\t\t\t\t}");
        prepMethod.append("\t\t\t}");
        prepMethod.append("\t\t\treturn msg;");
        prepMethod.append("\t\t}");
        // Any error is shown in a form titled after the save, the store is closed and the message
        // is returned unchanged.
        prepMethod.append("\t} catch (java.lang.Exception ecpt23)");
        prepMethod.append("\t{");
        prepMethod.append("\t\tjavax.microedition.lcdui.Display d = javax.microedition.lcdui.Display.getDisplay(com.solviza.packaging.platform.TiraDebugger.jumpThisMIDlet);");// package ref
        prepMethod.append("\t\tjavax.microedition.lcdui.Form errFrm = new javax.microedition.lcdui.Form(\"saveCurrentLogMessagesToRecordStore Failed\");");
        prepMethod.append("\t\terrFrm.append(ecpt23.toString());");
        prepMethod.append("\t\td.setCurrent(errFrm);");
        prepMethod.append("\t\tecpt23.printStackTrace();");
        prepMethod.append("\t\ttry {jumpRecStore.closeRecordStore();} catch (java.lang.Throwable errErr) {}");
        prepMethod.append("\t\treturn msg;");
        prepMethod.append("\t}");
        prepMethod.append("}");

        // Added before appendMsgToRecordStore, which calls it.
        debugger.addMethod(prepMethod.toString());


        StringBuilder appendMsgToRecordStore = new StringBuilder();
        // Appends one timestamped message as a new record when persistence is on and this session
        // started with no saved log.
        appendMsgToRecordStore.append(" \tpublic static void appendMsgToRecordStore(java.lang.String msg)");
        appendMsgToRecordStore.append("\t{");
        appendMsgToRecordStore.append("\t\tint maxRecordStoreSize = com.solviza.packaging.platform.TiraDebugger.maxFormBytes;"); // package ref
        appendMsgToRecordStore.append("\t\tjava.util.Vector rids = com.solviza.packaging.platform.TiraDebugger.recordIDs;   "); // package ref
        // jumpFirstSession is set only by the startApp hook, so messages logged before that check
        // are not stored.
        appendMsgToRecordStore.append("\tif((com.solviza.packaging.platform.TiraDebugger.debugPersistency) && (com.solviza.packaging.platform.TiraDebugger.jumpFirstSession))    "); // package ref
        appendMsgToRecordStore.append("\t{       ");
        appendMsgToRecordStore.append("\tjavax.microedition.rms.RecordStore jumpRecStore=null;");
        // newSize starts at the message length and grows by every stored record's character count,
        // giving the total held after the append.
        appendMsgToRecordStore.append("\t\t\tint newSize = msg.length();       ");
        appendMsgToRecordStore.append("\ttry       ");
        appendMsgToRecordStore.append("\t{");
        appendMsgToRecordStore.append("\t\t\t\tjumpRecStore = javax.microedition.rms.RecordStore.openRecordStore(\"").append(rName).append("\", true);");
        // Opened with create true, so the first message creates the store.
        appendMsgToRecordStore.append("\t\t\t\tjavax.microedition.rms.RecordEnumeration re=jumpRecStore.enumerateRecords(null,null,true);");
        appendMsgToRecordStore.append("\t\t\t\twhile(re.hasNextElement())");
        appendMsgToRecordStore.append("\t\t\t\t{");
        appendMsgToRecordStore.append("\t\t\t\t\tbyte[] curRecord = jumpRecStore.getRecord(re.nextRecordId());");
        appendMsgToRecordStore.append("           \t\tjava.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(curRecord));");
        appendMsgToRecordStore.append("           \t\tjava.lang.StringBuffer sb = new java.lang.StringBuffer();");
        appendMsgToRecordStore.append("           \t\tjava.lang.String curData = \"\";");
        appendMsgToRecordStore.append("\t\t\t\t\ttry {");
        appendMsgToRecordStore.append("            \t\t\twhile ((curData = in.readUTF()) != null)");
        appendMsgToRecordStore.append("            \t\t\t{");
        appendMsgToRecordStore.append("            \t\t\t\tsb.append(curData);");
        appendMsgToRecordStore.append("           \t\t\t}");
        appendMsgToRecordStore.append("\t\t\t\t\t} catch (java.io.EOFException eofett)");
        appendMsgToRecordStore.append("\t\t\t\t\t{");
        appendMsgToRecordStore.append("\t\t\t\t\t}");
        appendMsgToRecordStore.append("\t\t\t\t\tjava.lang.String cStr = sb.toString();");
        appendMsgToRecordStore.append("\t\t\t\t\tint curSize = cStr.length();");
        appendMsgToRecordStore.append("\t\t\t\t\tnewSize += curSize;");
        appendMsgToRecordStore.append("\t\t\t\t}");
        appendMsgToRecordStore.append("\t\t\t\tString newMsg = msg;");
        // A cap of zero disables trimming; otherwise the helper may shorten the message, delete
        // older records, or return null.
        appendMsgToRecordStore.append("\t\t\t\tif (newSize > maxRecordStoreSize && maxRecordStoreSize != 0)");
        appendMsgToRecordStore.append("\t\t\t\t{");
        appendMsgToRecordStore.append("\t\t\t\t\tnewMsg = prepRecordStore(jumpRecStore,msg,newSize,maxRecordStoreSize);");
        appendMsgToRecordStore.append("\t\t\t\t}");
        // null from the helper means the message did not fit, so nothing is written.
        appendMsgToRecordStore.append("\t\t\t\tif (newMsg == null)");
        appendMsgToRecordStore.append("\t\t\t\t{");
        appendMsgToRecordStore.append("\t\t\t\t\treturn;");
        appendMsgToRecordStore.append("\t\t\t\t}");
        // Prefixes milliseconds since the start of the current UTC day, e.g. 3723000 for 01:02:03,
        // and ends the entry with a newline.
        appendMsgToRecordStore.append("\t\t\t\tnewMsg = (java.lang.System.currentTimeMillis() % 86400000L) + \" \" +newMsg+\"\\n\";");
        appendMsgToRecordStore.append("       \t\tjava.io.ByteArrayOutputStream bs = new java.io.ByteArrayOutputStream();");
        appendMsgToRecordStore.append("       \t\tjava.io.DataOutputStream out = new java.io.DataOutputStream(bs);");
        appendMsgToRecordStore.append("            \tout.writeUTF(newMsg);");
        appendMsgToRecordStore.append("            \tbyte data[] = bs.toByteArray();");
        // The new id is recorded so that rolling mode can later delete the oldest records first.
        appendMsgToRecordStore.append("            \tint newid = jumpRecStore.addRecord(data, 0, data.length);");
        appendMsgToRecordStore.append("\t\t\t\trids.addElement(new java.lang.Integer(newid));");
        appendMsgToRecordStore.append("        \t \tjumpRecStore.closeRecordStore();");
        appendMsgToRecordStore.append("        \t}");
        appendMsgToRecordStore.append("        \tcatch (java.lang.Exception anyeztt)");
        appendMsgToRecordStore.append("        \t{");
        // After any failure persistence is switched off for the rest of the session, the store is
        // closed and the error is shown.
        appendMsgToRecordStore.append("           \t").append("com.solviza.packaging.platform.TiraDebugger").append(".debugPersistency = false;");
        appendMsgToRecordStore.append("\t\t\t \ttry {jumpRecStore.closeRecordStore();} catch (java.lang.Throwable thi) {}");
        appendMsgToRecordStore.append("            \tjavax.microedition.lcdui.Display d = javax.microedition.lcdui.Display.getDisplay(");
        appendMsgToRecordStore.append("com.solviza.packaging.platform.TiraDebugger").append(".jumpThisMIDlet);");
        appendMsgToRecordStore.append("            \tjavax.microedition.lcdui.Form errFrm = new javax.microedition.lcdui.Form(\"save err\");");
        appendMsgToRecordStore.append("            \terrFrm.append(anyeztt.toString());");
        appendMsgToRecordStore.append("            \td.setCurrent(errFrm);");
        appendMsgToRecordStore.append("            \treturn;");
        appendMsgToRecordStore.append("        \t} ");
        appendMsgToRecordStore.append("\t\t}");
        appendMsgToRecordStore.append("\t}");

        debugger.addMethod(appendMsgToRecordStore.toString());

        // Hooks the start of addDebugMsg so every console message is offered to the store before
        // the lines shift.
        IMethodPointcut msgMethod = adjustment.getMethodPointcut("com.solviza.packaging.platform.TiraDebugger","public static void addDebugMsg(String msg)"); // package ref
        msgMethod.getBody().insertBefore("com.solviza.packaging.platform.TiraDebugger.appendMsgToRecordStore(msg);");
    }

    /**
     * Registers a canvas to instrument; it takes effect only if called before the enable call,
     * which reads the list once.
     */
    public void addCanvasForOutput(String _canvasName)
    {
        canvasNames.add(_canvasName);
    }

    /**
    * Find all of the Canvas classes in a project and
    * instrument each one of them to output
    */
    private void addCanvasClasses() throws AdjustException
    {
        // With no registered names, a canvas without a paint(Graphics) method throws on lookup and
        // is skipped. Named canvases are instrumented directly, so their failures reach the
        // caller.
        if(canvasNames.size() == 0)
        {
            IProjectPointcut projectPointcut = adjustment.getProjectPointcut();
            IClassPointcut[] classes = projectPointcut.getCanvasClasses();
            // Walks the canvas classes from last to first.
            for(int i=classes.length-1;i>=0;i--)
            {
                String canvasName = classes[i].toString();
                try
                {
                    adjustment.getMethodPointcut(canvasName,
                      "protected void paint(Graphics g)");
                    instrumentCanvas(canvasName);
                    logger.debug("addCanvasClasses: " + canvasName);
                }
                catch(AdjustException ae)
                {
                }
            }
        }
        else
        {
            for(String canvasName:canvasNames)
            {
                logger.debug("addCanvasClasses: " + canvasName);
                instrumentCanvas(canvasName);
            }
        }
    }


    /**
     * Appends the console overlay to the end of the canvas paint method and, for the FPS, RMS and
     * memory modes, prepends the measuring code that feeds the console.
     */
    private void instrumentCanvas(String _canvasName) throws AdjustException
    {
        IClassPointcut canvasClass = adjustment.getClassPointcut(_canvasName);

        IMethodPointcut pointcutMethod = adjustment.getMethodPointcut(canvasClass.toString(),"paint",new String[]{"javax.microedition.lcdui.Graphics"});
        // Runs after the canvas has drawn, so the console sits on top; storing this lets
        // addDebugMsg repaint the canvas that painted last.
        pointcutMethod.getBody().insertAfter("com.solviza.packaging.platform.TiraDebugger.currentCanvas=this; com.solviza.packaging.platform.TiraDebugger.sharedPaint($1,getWidth(),getHeight()); ");

        // NONE and MANUAL_MODE add only the overlay; the manual mode expects calls made from
        // generateMsg.
        switch(debuggerMode)
        {
            case NONE:
                break;
            case MANUAL_MODE:
                break;
            case FPS_MODE:
                // Static field per canvas class, so all instances of one class share the last
                // repaint time.
                canvasClass.addField("public static long jumpLastRepaintTime = System.currentTimeMillis();");

                StringBuilder jumpFPS = new StringBuilder();
                jumpFPS.append("{");
                jumpFPS.append("long jumpRepaintInterval = System.currentTimeMillis() - jumpLastRepaintTime;");
                // Skips a zero interval to avoid dividing by zero when two paints fall in the same
                // millisecond.
                jumpFPS.append("if(jumpLastRepaintTime != 0 && jumpRepaintInterval != 0)");
                jumpFPS.append("{");
                // One decimal place in integer arithmetic, e.g. a 30 ms interval gives 1000/30 =
                // 33 and (1000%30)*10/30 = 3, so 33.3.
                jumpFPS.append("    String jumpFPS = \"\" + (1000 / jumpRepaintInterval) + \".\" + (1000 % jumpRepaintInterval) * 10 / jumpRepaintInterval;");
                jumpFPS.append(wrapDebugMsgCall("jumpFPS"));
                jumpFPS.append("}");
                jumpFPS.append("jumpLastRepaintTime = System.currentTimeMillis();");
                jumpFPS.append("}");

                pointcutMethod.getBody().insertBefore(jumpFPS.toString());
                break;
            case RMS_MODE:
                StringBuilder jumpRMS = new StringBuilder();
                // -1 stays as the free value if the store calls below fail, since the exception is
                // swallowed.
                jumpRMS.append("long jump_rms_avail = -1;");
                jumpRMS.append("String jumpList[] = null;");
                jumpRMS.append("String jumpStoreStr = \"\";");
                jumpRMS.append("String jumpRecNumStr = \"\";");
                jumpRMS.append("try");
                jumpRMS.append("{");
                // A temporary store is created to read free plus used space and then deleted, so
                // it does not show up in the list that follows.
                jumpRMS.append("    javax.microedition.rms.RecordStore jumpStore = javax.microedition.rms.RecordStore.openRecordStore(\"JmpTst\", true);");
                jumpRMS.append("    jump_rms_avail = jumpStore.getSizeAvailable() + jumpStore.getSize();");
                jumpRMS.append("    jumpStore.closeRecordStore();");
                jumpRMS.append("    javax.microedition.rms.RecordStore.deleteRecordStore(\"JmpTst\");");
                jumpRMS.append("    jumpList = javax.microedition.rms.RecordStore.listRecordStores();");
                // Builds comma-separated store names and matching record counts, with no comma
                // after the last one.
                jumpRMS.append("    for(int i = 0; (jumpList != (String []) null) && (i < jumpList.length); i++)");
                jumpRMS.append("    {");
                jumpRMS.append("        jumpStore = javax.microedition.rms.RecordStore.openRecordStore(jumpList[i], false);");
                jumpRMS.append("        int num = jumpStore.getNumRecords();");
                jumpRMS.append("        jumpStore.closeRecordStore();");
                jumpRMS.append("        jumpStoreStr += jumpList[i] + (i == jumpList.length - 1 ? \"\" : \",\");");
                jumpRMS.append("        jumpRecNumStr += num + (i == jumpList.length - 1 ? \"\" : \",\");");
                jumpRMS.append("    }");
                jumpRMS.append("}");
                jumpRMS.append("catch (Exception e) {}");
                // Three messages fill the three lines set up by the RMS enabler.
                jumpRMS.append(wrapDebugMsgCall("\"free=\" + jump_rms_avail"));
                jumpRMS.append(wrapDebugMsgCall("\"name=\" + jumpStoreStr"));
                jumpRMS.append(wrapDebugMsgCall("\"rec#=\" + jumpRecNumStr"));

                pointcutMethod.getBody().insertBefore(jumpRMS.toString());
                break;
            case MEMORY_MODE:
                StringBuilder jumpMem = new StringBuilder();
                // Three messages, one per line of the memory console: total, free and used bytes.
                jumpMem.append("java.lang.Runtime jumpRT = java.lang.Runtime.getRuntime();");
                jumpMem.append(wrapDebugMsgCall("\"tot=\" + jumpRT.totalMemory()"));
                jumpMem.append(wrapDebugMsgCall("\"fr=\" + jumpRT.freeMemory()"));
                jumpMem.append(wrapDebugMsgCall("\"usd=\" + (jumpRT.totalMemory() - jumpRT.freeMemory())"));

                pointcutMethod.getBody().insertBefore(jumpMem.toString());
                break;
        }
    }

    /**
     * Returns a statement that sends the given expression to the console, for the caller to insert
     * into its own code; only manual mode allows it.
     */
    public String generateMsg(String msg) throws AdjustException
    {
        if(debuggerMode == MANUAL_MODE)
        {
            return wrapDebugMsgCall(msg);
        }
        else
        {
            throw new AdjustException("You can not generate a message if you do not call enableManualDebugger");
        }
    }

    /**
     * Saves pending edits first, then rewrites every print and println on a PrintStream in every
     * project class into calls to static methods on the debugger class, and adds those methods.
     */
    public void redirectSystemOuts() throws AdjustException
    {
        // Flush out the other items
        adjustment.saveAll();

        // Needs the debugger class from an earlier enable call, since the methods are added to it.
        IProjectPointcut projects = adjustment.getProjectPointcut();
        String classes[] = projects.getProjectClassList();
        IClassPointcut currentClass = null;

        for(String myClass:classes)
        {
            currentClass = adjustment.getClassPointcut(myClass);
            // Each replaced call passes its PrintStream as the first argument, which is why each
            // generated method takes ps first and then ignores it.
            currentClass.replaceMethodCallWithStaticMethod("java.io.PrintStream","println","com.solviza.packaging.platform.TiraDebugger","println");
            currentClass.replaceMethodCallWithStaticMethod("java.io.PrintStream","print","com.solviza.packaging.platform.TiraDebugger","print");
        }

        currentClass = adjustment.getClassPointcut("com.solviza.packaging.platform.TiraDebugger");
        StringBuilder debugPrint = new StringBuilder();
        // print and println both send one whole console line per call, so print does not join text
        // onto the current line.
        debugPrint.append("public static void print(java.io.PrintStream ps, String str) { ");
        debugPrint.append(wrapDebugMsgCall("str")); 
        debugPrint.append("}");
        currentClass.addMethod(debugPrint.toString());

        // Each overload converts its argument with string concatenation and delegates to the
        // String version.
        currentClass.addMethod("public static void print(java.io.PrintStream ps, boolean b) { print(ps, \"\" + b); }");
        currentClass.addMethod("public static void print(java.io.PrintStream ps, char c) { print(ps, \"\" + c); }");
        currentClass.addMethod("public static void print(java.io.PrintStream ps, char c[]) { print(ps, new String(c)); }");
        currentClass.addMethod("public static void print(java.io.PrintStream ps, int i) { print(ps, \"\" + i); }");
        currentClass.addMethod("public static void print(java.io.PrintStream ps, long l) { print(ps, \"\" + l); }");
        currentClass.addMethod("public static void print(java.io.PrintStream ps, Object o) { print(ps, \"\" + o); }");

        StringBuilder messageString = new StringBuilder();

        // Each println becomes one console message.
        messageString.append("public static void println(java.io.PrintStream ps, String str) { ");
        messageString.append(wrapDebugMsgCall("str")); 
        messageString.append(" }");

        currentClass.addMethod(messageString.toString());

        currentClass.addMethod("public static void println(java.io.PrintStream ps, boolean b) { println(ps, \"\" + b); }");
        currentClass.addMethod("public static void println(java.io.PrintStream ps, char c) { println(ps, \"\" + c); }");
        currentClass.addMethod("public static void println(java.io.PrintStream ps, char c[]) { println(ps, new String(c)); }");
        currentClass.addMethod("public static void println(java.io.PrintStream ps, int i) { println(ps, \"\" + i); }");
        currentClass.addMethod("public static void println(java.io.PrintStream ps, long l) { println(ps, \"\" + l); }");
        currentClass.addMethod("public static void println(java.io.PrintStream ps, Object o) { println(ps, \"\" + o); }");
        // An empty println adds no line to the console.
        currentClass.addMethod("public static void println(java.io.PrintStream ps) {}");
    }


    /**
     * Wraps an expression, e.g. jumpFPS, as addDebugMsg("" + (jumpFPS)); so any type is converted
     * to a string and operator precedence is kept.
     */
    private static String wrapDebugMsgCall(String str)
    {
        StringBuilder ret = new StringBuilder();
        ret.append("com.solviza.packaging.platform.TiraDebugger.addDebugMsg(\"\" + (").append(str).append("));");
        return ret.toString();
    }

    private static String buildDrawLines(int numlines,int x,int y)
    {
        StringBuffer ret=new StringBuffer();

        for(int i=0;i<numlines;i++)
        {
            ret.append("g.drawString(debugMsg"+i+","+0+","+0+"+"+i+"*g.getFont().getHeight(),20);");
        }
        return ret.toString();
    }

    /**
     * Generated code that sets debugMaxX to the widest current message width in pixels, used for
     * the backdrop.
     */
    private static String buildMaxWidthCode(int numlines)
    {
        StringBuffer ret=new StringBuffer();
        ret.append("int debugMaxX = 0;");

        for(int i=0;i<numlines;i++)
        {
            ret.append("if(debugMaxX < g.getFont().stringWidth(debugMsg"+i+"))");
            ret.append("    debugMaxX = g.getFont().stringWidth(debugMsg"+i+");");
        }
        return ret.toString();
    }

    /**
     * Builds the scroll step of addDebugMsg: for 3 lines it gives debugMsg0=debugMsg1;
     * debugMsg1=debugMsg2; debugMsg2=msg; so the oldest line drops out.
     */
    private static String buildMsgShiftCode(int numlines)
    {
        StringBuffer ret=new StringBuffer();

        for(int i=0;i<numlines-1;i++)
        {
            ret.append("debugMsg"+i+"=debugMsg"+(i+1)+";");
        }
        // The newest message always goes into the last line, which is drawn lowest.
        ret.append("debugMsg"+(numlines-1)+"=msg;");
        return ret.toString();
    }
}
