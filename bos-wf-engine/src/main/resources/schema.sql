CREATE TABLE t_wf_jobrecord (fid BIGINT PRIMARY KEY, fexecutionid BIGINT DEFAULT 0, fprocessinstanceid BIGINT DEFAULT 0,
    frootjobid BIGINT DEFAULT 0, fhandlertype VARCHAR(100), fjobhandlerconfiguration VARCHAR(4000), foperation VARCHAR(200),
    fbusinesskey VARCHAR(100), fentitynumber VARCHAR(100), fsuccess BOOLEAN DEFAULT FALSE, fcreatedate TIMESTAMP,
    fduedate TIMESTAMP, fendtime TIMESTAMP, fexceptionmsg VARCHAR(4000));
CREATE TABLE t_wf_hijobrecord AS SELECT * FROM t_wf_jobrecord WITH NO DATA;
CREATE TABLE t_wf_execution (fid BIGINT PRIMARY KEY, fprocessinstanceid BIGINT DEFAULT 0, fentitynumber VARCHAR(100),
    fbusinesskey VARCHAR(100), fstate VARCHAR(20), fvariables VARCHAR(4000));
CREATE TABLE t_wf_task (fid BIGINT PRIMARY KEY, fprocesstype VARCHAR(50), fentitynumber VARCHAR(100));
CREATE TABLE t_wf_identitylink (fid BIGINT PRIMARY KEY, ftaskid BIGINT DEFAULT 0, fuserid BIGINT DEFAULT 0);
CREATE TABLE t_wf_hiidentitylink (fid BIGINT PRIMARY KEY, ftaskid BIGINT DEFAULT 0, fuserid BIGINT DEFAULT 0,
    fcurrensubject VARCHAR(2000));
CREATE TABLE t_wf_taskrule (fid BIGINT PRIMARY KEY, fenable BOOLEAN DEFAULT TRUE, fownerid BIGINT DEFAULT 0,
    fentitynumber VARCHAR(100), ftargetuserid BIGINT DEFAULT 0);
