/*
 * Decodes a Java-serialized batch of ops from a POST body, resolves the sender's role from the
 * request header, and answers each op in order. The whole request is read before any op runs, so a
 * malformed or refused stream yields a 400 and nothing executes. doPost asks isAllowed about each
 * op, then either runs it on the shared AnalysisContainerServer or substitutes the op's permission
 * error. An op that throws gets a failure return instead of aborting the batch, so the number of
 * returns written always equals the number of ops read.
 */
package vdab.servlet;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.constants.OpType;
import com.dratetro.af.constants.UserRole;
import com.dratetro.af.ops.AFOp;
import com.dratetro.af.ops.AFOpRet;
import com.dratetro.af.session.ReplyHeaderFactory;
import com.dratetro.af.session.RequestHeader_I;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import vdab.core.security.FunctionSecurity;

/**
 * Serves /vdab/Commands: reads a Java-serialized request header followed by its ops, runs each op
 * the sender's role allows, and replies with a reply header followed by one AFOpRet per op.
 */
public class CommandServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/** The classes that requests are made of; a stream naming any other class is refused. */
	private static final ObjectInputFilter REQUEST_CLASSES = ObjectInputFilter.Config.createFilter(
			"com.dratetro.**;vdab.**;java.lang.*;java.util.*;java.math.*;!*");

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		AnalysisContainerServer server = AnalysisContainerServer.getInstance();
		// Taken before reading, so the recorded duration covers decoding, execution and writing
		// the reply.
		long start = System.currentTimeMillis();
		RequestHeader_I header;
		AFOp[] ops;
		AFOpRet[] rets;
		int role;

		try {
			ObjectInputStream in = new ObjectInputStream(req.getInputStream());
			// Set before the first readObject, so the header is checked by the filter as well as
			// the ops.
			in.setObjectInputFilter(REQUEST_CLASSES);
			header = (RequestHeader_I) in.readObject();
			// The header alone decides how many ops follow; if the stream holds fewer, readObject
			// throws and the whole request is rejected below.
			ops = new AFOp[header.getNoOfOps()];
			for (int i = 0; i < ops.length; i++) {
				ops[i] = (AFOp) in.readObject();
			}
		} catch (Exception e) {
			// Failures from the class filter, from a failed cast and from a short stream all end
			// up here.
			AnalysisObject.logError("CommandServlet.doPost()", "Unable to read request from " + req.getRemoteAddr() + " e>" + e);
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}

		role = server.getRoleForRequest(header);
		if (AnalysisContainerServer.isLogLevelEnabled(0)) {
			AnalysisObject.logTrace("CommandServlet.doPost()", header + " role=" + role);
		}

		rets = new AFOpRet[ops.length];
		for (int i = 0; i < ops.length; i++) {
			if (isAllowed(ops[i], role)) {
				try {
					rets[i] = server.executeOp(ops[i], role);
				} catch (Exception e) {
					AnalysisObject.logError("CommandServlet.doPost()", "Operation failed OP=" + ops[i] + " e>" + e);
					// Status 1 with no data marks the failure while keeping each return at the
					// same index as its op, so the remaining ops still run.
					rets[i] = new AFOpRet(ops[i].getObjectId(), 1, null);
				}
			} else {
				AnalysisObject.logWarning("CommandServlet.doPost()", "Operation=" + ops[i] + " not allowed for role=" + role + " FROM=" + req.getRemoteAddr());
				rets[i] = ops[i].permissionError();
			}
		}

		resp.setContentType("application/octet-stream");
		ObjectOutputStream out = new ObjectOutputStream(resp.getOutputStream());
		// The reply header carries the return count so the client knows how many AFOpRet objects
		// follow it.
		out.writeObject(ReplyHeaderFactory.createReplyHeader(header, System.currentTimeMillis(), role,
				req.getRemoteAddr(), rets.length));
		for (AFOpRet ret : rets) {
			out.writeObject(ret);
		}
		out.flush();
		out.close();

		server.recordRequest(System.currentTimeMillis() - start, false);
	}

	/**
	 * Functions are checked against the role's function lists; reading attributes needs at least
	 * OBSERVE (ADMIN for passwords) and commands at least OPERATE.
	 */
	static boolean isAllowed(AFOp op, int role) {
		// The id may name no local object; obj is then null and the GET branch skips every
		// password check.
		AnalysisObject obj = AnalysisObject.getLocalObjectFromID(op.getObjectId());
		switch (op.getOpCode()) {
		case OpType.FUNC:
			return FunctionSecurity.availableToRole(obj, role, op.getName());
		case OpType.GET:
		case OpType.MGET:
			if (role < UserRole.OBSERVE) return false;
			// A multi-get names attributes separated by commas; for "Temp,Pass", where Pass is a
			// password attribute and the role is below ADMIN, the whole op is refused.
			for (String name : op.getName().split(",")) {
				AnalysisDataDef def = (obj == null) ? null : obj.getAttributeDataDef(name);
				if (def != null && def.isPassword() && role < UserRole.ADMIN) return false;
			}
			return true;
		case OpType.CMD:
			return role >= UserRole.OPERATE;
		default:
			// Any op code not listed above is refused.
			return false;
		}
	}
}
