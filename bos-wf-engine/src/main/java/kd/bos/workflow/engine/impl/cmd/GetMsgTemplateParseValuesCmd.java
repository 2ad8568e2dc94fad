/*
 * Parses a message-template expression against a business object and a variable scope by
 * delegating to ExpressionCalculatorUtil.msgContentParser. The first constructor supplies the
 * object and a param map and turns user formatting on. The second supplies a business key and
 * entity number, and the object is loaded from them when the command runs. When an object was
 * supplied, a subject is first put into param under parsesubject, unless one is already set. That
 * subject is taken from the first historic identity link for the task and sender.
 */
package kd.bos.workflow.engine.impl.cmd;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.workflow.engine.WfUtils;
import kd.bos.workflow.engine.delegate.VariableScope;
import kd.bos.workflow.engine.impl.calculator.ExpressionCalculatorUtil;
import kd.bos.workflow.engine.impl.calculator.ExpressionParseResult;
import kd.bos.workflow.engine.impl.interceptor.Command;
import kd.bos.workflow.engine.impl.interceptor.CommandContext;
import kd.bos.workflow.engine.impl.persistence.entity.Entity;
import kd.bos.workflow.engine.impl.persistence.entity.history.HistoricIdentityLinkEntity;
import kd.bos.workflow.engine.impl.persistence.entity.history.HistoricIdentityLinkEntityImpl;
import kd.bos.workflow.engine.impl.persistence.entity.task.TaskEntityImpl;

public class GetMsgTemplateParseValuesCmd implements Command<ExpressionParseResult>, Serializable {

	private static final long serialVersionUID = -507224618120671233L;
	private String expression;
	private DynamicObject dynamicObject;
	/**
	 * Scope and param are transient, so they are dropped when the command is serialized.
	 */
	private transient VariableScope scope;
	private transient Map<String, Object> param;
	private boolean userFormat;
	private String businessKey;
	private String entityNumber;

    private final static String MESSAGESENDERID = "messageSenderId";
    private final static String LANG = "lang";
    private final static String PARSESUBJECT = "parsesubject";
    private final static String GLANG = "GLang";
	
	public GetMsgTemplateParseValuesCmd(String expression, DynamicObject dynamicObject, VariableScope scope,Map<String, Object> param) {
		this.expression = expression;
		this.dynamicObject = dynamicObject;
		this.scope = scope;
		this.param = param;
		// Only this constructor sets userFormat. With the other it stays false, but execute then
		// passes true anyway.
		this.userFormat = true;
	}

	public GetMsgTemplateParseValuesCmd(String businessKey, String entityNumber, String expression, VariableScope scope) {
		this.businessKey = businessKey;
		this.entityNumber = entityNumber;
		this.expression = expression;
		this.scope = scope;
	}

	@Override
	public ExpressionParseResult execute(CommandContext commandContext) {
		// This is set before either parse path, so both see isfrommsg as true in the scope.
		scope.setTransientVariable("isfrommsg", true);
		// A null object means the second constructor was used. The object is fetched by key and
		// entity number, param stays null, and no subject is added.
		if(dynamicObject == null) {
			dynamicObject = WfUtils.findBusinessObject(businessKey, entityNumber);
			return ExpressionCalculatorUtil.msgContentParser(expression, dynamicObject, scope, param, true);
		}
		addSubjectParam(commandContext);
		return ExpressionCalculatorUtil.msgContentParser(expression, dynamicObject, scope, param, userFormat);
	}

	private void addSubjectParam(CommandContext commandContext){
		// An existing non-blank subject is kept, and a null map has nothing to fill.
		if (param == null || StringUtils.isNotBlank(param.get(PARSESUBJECT))) {
			return;
		}
		// Only task and historic identity link scopes are handled, and both are cast to Entity to
		// read the id used in the lookup.
		if (!(scope instanceof TaskEntityImpl) && !(scope instanceof HistoricIdentityLinkEntityImpl)) {
			return;
		}
		Long id = ((Entity)scope).getId();
		// A missing sender passes null as the user id to the lookup.
		Long senderId = param.get(MESSAGESENDERID) != null ? (Long) param.get(MESSAGESENDERID) : null;
		List<HistoricIdentityLinkEntity> hisLinkEntity = commandContext.getHistoricIdentityLinkEntityManager()
				.findHistoricIdentityLinksByTaskIdUserId(id, senderId);
		// Only the first link found is used, and only if its subject is not empty.
		if (hisLinkEntity == null || hisLinkEntity.isEmpty() || !WfUtils.isNotEmpty(hisLinkEntity.get(0).getCurrenSubject())) {
			return;
		}
		ILocaleString currenSubject = hisLinkEntity.get(0).getCurrenSubject();
		// The language comes from param when given, otherwise from the current request. If the
		// subject has no text in that language, the GLang item is used instead.
		String lang = param.get(LANG) != null ? (String) param.get(LANG) : RequestContext.get().getLang().toString();
        String subject = currenSubject.getItem(lang) != null ? currenSubject.getItem(lang) : currenSubject.getItem(GLANG);
		param.put(PARSESUBJECT, subject);
	}
}
