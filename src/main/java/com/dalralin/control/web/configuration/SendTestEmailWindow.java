/*
 * Lets the user send a test email with the SMTP settings held by the parent ServerOptionsWindow,
 * and shows the mail session's debug log. afterCompose wires the components, fills the body with a
 * summary of those settings and selects the first email type. The send button and Enter in the
 * address or subject box all go through submit, which validates and then sends. An empty body asks
 * for confirmation before sending. Sending builds a Commons Email message, points the JavaMail
 * session's debug output at an in-memory buffer, and copies that buffer into the log textbox.
 */
package com.dalralin.control.web.configuration;

import com.dalralin.control.ControlServerProperties;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.component.GenericAbstractWindow;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Session;

import org.apache.commons.mail.Email;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;
import org.apache.commons.mail.SimpleEmail;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Textbox;

@SuppressWarnings("serial")
public class SendTestEmailWindow extends GenericAbstractWindow implements AfterCompose {
    static final long serialVersionUID = 1L;

    protected Textbox toAddressTextbox;
    protected Textbox subjectTextbox;
    protected Textbox messageBodyTextbox;
    protected Textbox emailLogTextbox;
    protected Combobox emailTypeCombobox;

    public void afterCompose() {
        // Wire up variables and add forwards
        ConventionWires.wireVariables(this, this);
        // Wiring must run first because every later line uses the textbox and combobox fields,
        // which are null until they are wired.
        ConventionWires.addForwards(this, this);
        
        // The cast needs this window to be created as a child of ServerOptionsWindow, as its
        // test-email button does. The properties bean is read straight from that window's field.
        ControlServerProperties sp = ((ServerOptionsWindow)this.getParent()).controlServerProperties;
        String smtpHost = sp.getSmtpHost();
        // parseInt throws on a null or non-numeric port string. The parent only opens this window
        // after validateSmtpSettings(true), which requires a port.
        Integer smtpPort = Integer.parseInt( sp.getSmtpPort() );
        String smtpUsername = sp.getSmtpUsername();
        String fromAddress = sp.getSmtpDefaultReturnAddress();
        
        StringBuilder msgBodyBuilder = new StringBuilder();
        msgBodyBuilder.append( ELFunctions.getMessage("Messages.UI.test-email-from-dalralin-cdp-server") );
        msgBodyBuilder.append("\n");
        msgBodyBuilder.append( ELFunctions.getLabel("Labels.UI.smtp-host") ).append(" ").append(smtpHost).append("\n");
        msgBodyBuilder.append( ELFunctions.getLabel("Labels.UI.smtp-port") ).append(" ").append(smtpPort).append("\n");
        msgBodyBuilder.append( ELFunctions.getLabel("Labels.UI.from-address") ).append(" ").append(fromAddress).append("\n");
        // The username line is added only when the username is non-null and not blank, so no empty
        // label appears in the body.
        if( smtpUsername != null && ! smtpUsername.trim().equals("")  ) {
        	msgBodyBuilder.append( ELFunctions.getLabel("Labels.UI.smtp-username") ).append(" ").append(smtpUsername).append("\n");
        }
        
        messageBodyTextbox.setValue( msgBodyBuilder.toString() );
        // Index 0 is the first entry in the email-type list, which is the default format.
        emailTypeCombobox.setSelectedIndex(0);
    }
    
    /**
     * Selects index 0 again once the combobox's items are rendered, in case the call in
     * afterCompose ran before any items existed.
     */
    public void onInitRenderLater$emailTypeCombobox( Event event ) {
    	emailTypeCombobox.setSelectedIndex(0);
    }
    
    public void onOK$toAddressTextbox( Event event ) {
    	this.submit();
    }
    
    public void onOK$subjectTextbox( Event event ) {
    	this.submit();
    }

    public void onClick$sendButton(Event event) {
        this.submit();
    }
    
    public void onClick$cancelButton(Event event) {
        this.detach();
    }
    
    /**
     * validate throws WrongValuesException when a field is blank, so sendTestEmail is reached only
     * when both the address and the subject are filled in.
     */
    protected void submit() {
        validate();
        sendTestEmail();
    }
    
    /**
     * Each check is run separately and its error is collected, so both textboxes can be marked in
     * one pass instead of stopping at the first failure.
     */
    protected void validate() {
        List<WrongValueException> exs = new ArrayList<WrongValueException>();

        try {
            validateToAddress();
        } catch (WrongValueException ex) {
            exs.add(ex);
        }
        try {
            validateSubject();
        } catch (WrongValueException ex) {
            exs.add(ex);
        }

        if( ! exs.isEmpty() ) {
            throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
        }
    }

    protected void validateToAddress() {
        // Validate to address is not empty
        String toAddress = toAddressTextbox.getValue();
        if (toAddress == null || toAddress.trim().equals("")) {
            throw new WrongValueException( toAddressTextbox, ELFunctions.getMessage("Messages.UI.address-cannot-be-empty") );
        }
    }
    
    protected void validateSubject() {
        // Validate subject is not empty
        String subject = subjectTextbox.getValue().trim();
        if (subject.equals("")) {
            throw new WrongValueException( subjectTextbox, ELFunctions.getMessage("Messages.UI.subject-cannot-be-empty") );
        }
    }

    protected void sendTestEmail() {
        // These are final so the anonymous confirmation listener below can capture them. All three
        // values are trimmed before use.
        final String toAddress = toAddressTextbox.getValue().trim();
        final String subject = subjectTextbox.getValue().trim();
        final String msgBody = messageBodyTextbox.getValue().trim();
        // A body that is blank after trimming needs confirmation. The mail is sent only from the
        // listener when the user picks Yes, and picking No sends nothing.
        if( msgBody.equals("") ) {
            try {
                Messagebox.show(
                    ELFunctions.getMessage("Messages.UI.send-the-test-email-without-a-message-body") ,
                    "",
                    Messagebox.YES | Messagebox.NO,
                    "z-msgbox z-msgbox-question",
                    new EventListener<Event>() {
                        public void onEvent(Event e) {
                            if ("onYes".equals(e.getName())) {
                                sendTestEmail(toAddress, subject, msgBody);
                            }
                        }
                    });
            } catch( UiException ee ) {
            }
        } else {
            sendTestEmail(toAddress, subject, msgBody);
        }
    }
    
    /**
     * Does the actual send. The settings are read again from the parent here rather than reused
     * from afterCompose, so the values are the ones the parent held when Send was pressed.
     */
    private void sendTestEmail(String toAddress, String subject, String msgBody) {
        // Collects the JavaMail debug transcript. Because the catch below falls through, whatever
        // was captured is shown even when the send throws EmailException.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try{
            ControlServerProperties sp = ((ServerOptionsWindow)this.getParent()).controlServerProperties;
            String smtpHost = sp.getSmtpHost();
            Integer smtpPort = Integer.parseInt( sp.getSmtpPort() );
            String smtpUsername = sp.getSmtpUsername();
            String smtpPassword = sp.getSmtpPassword();
            String fromAddress = sp.getSmtpDefaultReturnAddress();
 
            Email email;
            // An item whose value is "HTML" produces an HtmlEmail. Any other value produces a
            // plain SimpleEmail.
            if( emailTypeCombobox.getSelectedItem().getValue().equals("HTML") ) {
                 email = new HtmlEmail();
            } else {
                email = new SimpleEmail();
            }
            email.setHostName( smtpHost );
            email.setSmtpPort( smtpPort );
            // Authentication is set only for a non-null username. The parent sets the username to
            // null when its authentication checkbox is cleared.
            if( smtpUsername != null ) {
                email.setAuthentication(smtpUsername, smtpPassword);
            }
            email.addTo( toAddress );
            email.setFrom( fromAddress );
            email.setSubject( subject );
            email.setMsg( msgBody );

            // getMailSession builds the session from the host, port and authentication set above,
            // so it must come after those setters. Debug is switched on before send so the whole
            // SMTP exchange is captured.
            Session session = email.getMailSession();
            session.setDebug(true);

            PrintStream ps = new java.io.PrintStream(out);
            session.setDebugOut(ps);
                        
            email.send();
        } catch( EmailException ee) {
        }
        
        emailLogTextbox.setValue( out.toString() );
    }
}
