CREATE TABLE t_evt_jobrecord (fid BIGINT PRIMARY KEY, flockownerid VARCHAR(100), fexclusive BOOLEAN DEFAULT FALSE,
    fexecutionid BIGINT DEFAULT 0, fprocessinstanceid BIGINT DEFAULT 0, fprocessdefinitionid BIGINT DEFAULT 0,
    fretries INT DEFAULT 0, fduedate TIMESTAMP, frepeat VARCHAR(100), fjobhandlertype VARCHAR(100),
    fbusinesskey VARCHAR(100), foperation VARCHAR(200), fentitynumber VARCHAR(100), felementid VARCHAR(100),
    fcreatedate TIMESTAMP, fmodifydate TIMESTAMP, fsrcjobid BIGINT DEFAULT 0, fexecutor VARCHAR(100),
    fsuccess BOOLEAN DEFAULT FALSE, fendtime TIMESTAMP, fduration BIGINT DEFAULT 0, fstate VARCHAR(50),
    fsource VARCHAR(100), frootjobid BIGINT DEFAULT 0, fbizkey VARCHAR(100), fsrctraceid VARCHAR(100),
    frooteventinstid BIGINT DEFAULT 0, fexceptionmsg VARCHAR(4000));
CREATE TABLE t_evt_hijobrecord AS SELECT * FROM t_evt_jobrecord WITH NO DATA;
CREATE TABLE t_evt_log (fid BIGINT PRIMARY KEY, fjobid BIGINT DEFAULT 0, fscene VARCHAR(50), fserviceid BIGINT DEFAULT 0,
    fcontent VARCHAR(4000));
CREATE TABLE t_evt_loges (fid BIGINT PRIMARY KEY, fjobid BIGINT DEFAULT 0, fscene VARCHAR(50), fserviceid BIGINT DEFAULT 0,
    flogdata_tag VARCHAR(4000));
CREATE TABLE t_evt_event (fid BIGINT PRIMARY KEY, fnumber VARCHAR(100), fnumberview VARCHAR(100), fname VARCHAR(100),
    fenable CHAR(1) DEFAULT '1', fispreinsdata BOOLEAN DEFAULT FALSE, fismodified BOOLEAN DEFAULT FALSE);
CREATE TABLE t_evt_subscription (fid BIGINT PRIMARY KEY, fnumber VARCHAR(100), feventnumber VARCHAR(100),
    fenable CHAR(1) DEFAULT '1', fispreinsdata BOOLEAN DEFAULT FALSE);
