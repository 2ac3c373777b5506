/*
 * Defines a closed set of message-key objects, each a public static final instance that wraps one
 * dotted key string, grouped under the headings above them. The constructor is private, so the
 * only instances are the ones these initializers build. Those initializers run once, in the order
 * written, when the class is initialized. Each one lower-cases its literal before storing it, and
 * getId hands that stored text back. No equals or hashCode is declared, so two constants compare
 * only by reference. Code names a message by holding one of these fields and gets the key text
 * through getId.
 */
package xtend.util.id;

//! class used as unique key for resource messages
public class CXtdIdRsrc  {

  //!constant: messages about global errors
  public static final CXtdIdRsrc msg_all_javaerr                        = new CXtdIdRsrc("msg.all.javaerr");
  /**
   * Every constant in this class is built by the private constructor during static initialization,
   * in textual order. No initializer reads another constant, so moving a line changes neither the
   * object it creates nor the text getId returns for it.
   */
  public static final CXtdIdRsrc msg_all_isempty                        = new CXtdIdRsrc("msg.all.isempty");
  /**
   * The literal has no capital letters, so the lower-casing in the constructor leaves it
   * untouched, and getId returns exactly msg.all.isnull. Because the field is static final, this
   * reference can never be swapped for another object.
   */
  public static final CXtdIdRsrc msg_all_isnull                         = new CXtdIdRsrc("msg.all.isnull");

  //!constant: messages about files
  public static final CXtdIdRsrc msg_files_xtddir_err                   = new CXtdIdRsrc("msg.files.xtddir.err");
  /**
   * For this constant the field name and the key match segment for segment, with underscores for
   * dots. msg_files_cfgdir_err carries msg.files.cfgdir.err, so searching for either spelling
   * finds its partner.
   */
  public static final CXtdIdRsrc msg_files_cfgdir_err                   = new CXtdIdRsrc("msg.files.cfgdir.err");
  /**
   * Comparing a received key with msg_files_xtdwrld_err using == is true only for this exact
   * object. A separately built instance with the same text would not match, because only the
   * reference is compared.
   */
  public static final CXtdIdRsrc msg_files_xtdwrld_err                  = new CXtdIdRsrc("msg.files.xtdwrld.err");
  public static final CXtdIdRsrc msg_files_xtdtool_err                  = new CXtdIdRsrc("msg.files.xtdtool.err");
  public static final CXtdIdRsrc msg_files_xtddata_err                  = new CXtdIdRsrc("msg.files.xtddata.err");
  /**
   * A key may have any number of segments. msg.files.sol.langs.err has five, and the constructor
   * stores the whole literal as one string without splitting or checking the dots.
   */
  public static final CXtdIdRsrc msg_files_sol_langs_err                = new CXtdIdRsrc("msg.files.sol.langs.err");
  public static final CXtdIdRsrc msg_files_fldr_langs_err               = new CXtdIdRsrc("msg.files.fldr.langs.err");

  //!constant: messages about JAVA threads
  public static final CXtdIdRsrc msg_thread_starterr                    = new CXtdIdRsrc("msg.thread.starterr");

  //!constant: messages about SAFE formats
  public static final CXtdIdRsrc msg_fmt_loaderr                        = new CXtdIdRsrc("msg.fmt.loaderr");

  //!constant: messages about HTTP requests
  public static final CXtdIdRsrc msg_req_err_emptypage                  = new CXtdIdRsrc("msg.req.err.emptypage");
  /**
   * The HTTP-request keys share the msg.req.err prefix and differ only in their last segment. A
   * mistyped field reference here picks a neighbouring, still valid key without any compile error.
   */
  public static final CXtdIdRsrc msg_req_err_nopage                     = new CXtdIdRsrc("msg.req.err.nopage");
  public static final CXtdIdRsrc msg_req_err_noinit                     = new CXtdIdRsrc("msg.req.err.noinit");
  /**
   * This key sits under msg.req.err like its neighbours and is stored the same way: lower-cased
   * once at construction and then returned as is on every getId call.
   */
  public static final CXtdIdRsrc msg_req_err_title                      = new CXtdIdRsrc("msg.req.err.title");

  //!constant: messages about servlet initialization
  public static final CXtdIdRsrc msg_srv_init_exception                 = new CXtdIdRsrc("msg.srv.init.exception");
  /**
   * The constructor lower-cases with String.toLowerCase() and no locale argument, so the
   * conversion follows the JVM default locale. This literal is already lower case, so the stored
   * key equals it.
   */
  public static final CXtdIdRsrc msg_srv_init_intl_error                = new CXtdIdRsrc("msg.srv.init.intl.error");
  public static final CXtdIdRsrc msg_srv_init_config_virtualpath        = new CXtdIdRsrc("msg.srv.init.config.virtualpath");
  public static final CXtdIdRsrc msg_srv_init_logact_err                = new CXtdIdRsrc("msg.srv.logact.err");
  /**
   * The field name keeps the same spelling, apacehssl, as the last segment of its key. The key
   * text comes only from the literal, so renaming the field would not change what getId returns.
   */
  public static final CXtdIdRsrc msg_srv_init_config_apacehssl          = new CXtdIdRsrc("msg.srv.init.config.apacehssl");

  //!constant: messages about report page
  public static final CXtdIdRsrc msg_rpt_main_title                     = new CXtdIdRsrc("msg.rpt.main.title");
  /**
   * The report-page keys begin with msg.rpt, and their third segment names the part (main, world,
   * ctx, tim, mem, exec). Each one is a separate object even though they share a prefix.
   */
  public static final CXtdIdRsrc msg_rpt_world_title                    = new CXtdIdRsrc("msg.rpt.world.title");
  public static final CXtdIdRsrc msg_rpt_ctx_title                      = new CXtdIdRsrc("msg.rpt.ctx.title");
  public static final CXtdIdRsrc msg_rpt_tim_title                      = new CXtdIdRsrc("msg.rpt.tim.title");
  public static final CXtdIdRsrc msg_rpt_mem_title                      = new CXtdIdRsrc("msg.rpt.mem.title");
  public static final CXtdIdRsrc msg_rpt_exec_title                     = new CXtdIdRsrc("msg.rpt.exec.title");
  /**
   * This follows msg.rpt.exec.title and begins a run of msg.rpt.exec keys ending in main, parsing,
   * page, wsvc and rsrc. The class has no way to build a constant from its text, so code reaches
   * each one through its field.
   */
  public static final CXtdIdRsrc msg_rpt_exec_main                      = new CXtdIdRsrc("msg.rpt.exec.main");
  public static final CXtdIdRsrc msg_rpt_exec_parsing                   = new CXtdIdRsrc("msg.rpt.exec.parsing");
  public static final CXtdIdRsrc msg_rpt_exec_page                      = new CXtdIdRsrc("msg.rpt.exec.page");
  public static final CXtdIdRsrc msg_rpt_exec_wsvc                      = new CXtdIdRsrc("msg.rpt.exec.wsvc");
  public static final CXtdIdRsrc msg_rpt_exec_rsrc                      = new CXtdIdRsrc("msg.rpt.exec.rsrc");
  /**
   * These four keys (comments, warnings, errors, info) leave out the exec segment and sit directly
   * under msg.rpt. The constructor handles them exactly like the longer keys.
   */
  public static final CXtdIdRsrc msg_rpt_comments                       = new CXtdIdRsrc("msg.rpt.comments");
  public static final CXtdIdRsrc msg_rpt_warnings                       = new CXtdIdRsrc("msg.rpt.warnings");
  public static final CXtdIdRsrc msg_rpt_errors                         = new CXtdIdRsrc("msg.rpt.errors");
  public static final CXtdIdRsrc msg_rpt_info                           = new CXtdIdRsrc("msg.rpt.info");

  //!constant: messages about trace page
  public static final CXtdIdRsrc msg_tra_main_title                     = new CXtdIdRsrc("msg.tra.main.title");
  /**
   * The trace-page keys share msg.tra, and a third segment (main, other, xtd, wsvc, admin) splits
   * them into sub-groups. That split exists only in the text; this class stores no grouping.
   */
  public static final CXtdIdRsrc msg_tra_main_btn                       = new CXtdIdRsrc("msg.tra.main.btn");
  public static final CXtdIdRsrc msg_tra_main_open                      = new CXtdIdRsrc("msg.tra.main.open");
  public static final CXtdIdRsrc msg_tra_other_title                    = new CXtdIdRsrc("msg.tra.other.title");
  public static final CXtdIdRsrc msg_tra_other_rpt                      = new CXtdIdRsrc("msg.tra.other.rpt");
  public static final CXtdIdRsrc msg_tra_other_tips                     = new CXtdIdRsrc("msg.tra.other.tips");
  /**
   * This begins the msg.tra.xtd sub-group, which is followed by the parser key and the httpreq
   * keys.
   */
  public static final CXtdIdRsrc msg_tra_xtd_title                      = new CXtdIdRsrc("msg.tra.xtd.title");
  public static final CXtdIdRsrc msg_tra_xtd_parser                     = new CXtdIdRsrc("msg.tra.xtd.parser");
  public static final CXtdIdRsrc msg_tra_xtd_httpreq                    = new CXtdIdRsrc("msg.tra.xtd.httpreq");
  /**
   * msg.tra.xtd.httpreq.none adds one segment to msg.tra.xtd.httpreq. The two keys are still
   * unrelated objects, and nothing in this class links a key to a shorter key that is its prefix.
   */
  public static final CXtdIdRsrc msg_tra_xtd_httpreq_none               = new CXtdIdRsrc("msg.tra.xtd.httpreq.none");
  public static final CXtdIdRsrc msg_tra_xtd_httpreq_refresh            = new CXtdIdRsrc("msg.tra.xtd.httpreq.refresh");
  public static final CXtdIdRsrc msg_tra_wsvc_title                     = new CXtdIdRsrc("msg.tra.wsvc.title");
  /**
   * The x3 segment contains a digit. toLowerCase leaves digits alone, so the stored key is
   * character for character the literal.
   */
  public static final CXtdIdRsrc msg_tra_wsvc_x3_title                  = new CXtdIdRsrc("msg.tra.wsvc.x3.title");
  public static final CXtdIdRsrc msg_tra_wsvc_x3_level                  = new CXtdIdRsrc("msg.tra.wsvc.x3.level");
  public static final CXtdIdRsrc msg_tra_wsvc_x3_size                   = new CXtdIdRsrc("msg.tra.wsvc.x3.size");
  /**
   * x3dbg is its own segment, not a further level under x3. So msg.tra.wsvc.x3dbg.title and
   * msg.tra.wsvc.x3.title are two distinct key families that only look alike.
   */
  public static final CXtdIdRsrc msg_tra_wsvc_x3dbg_title               = new CXtdIdRsrc("msg.tra.wsvc.x3dbg.title");
  public static final CXtdIdRsrc msg_tra_wsvc_x3dbg_host                = new CXtdIdRsrc("msg.tra.wsvc.x3dbg.host");
  public static final CXtdIdRsrc msg_tra_wsvc_x3dbg_port                = new CXtdIdRsrc("msg.tra.wsvc.x3dbg.port");
  /**
   * The msg.tra.admin keys begin here. Each one is built the same way, with one constructor call
   * and one lower-casing.
   */
  public static final CXtdIdRsrc msg_tra_admin_title                    = new CXtdIdRsrc("msg.tra.admin.title");
  public static final CXtdIdRsrc msg_tra_admin_sess                     = new CXtdIdRsrc("msg.tra.admin.sess");
  public static final CXtdIdRsrc msg_tra_admin_cfg                      = new CXtdIdRsrc("msg.tra.admin.cfg");
  public static final CXtdIdRsrc msg_tra_admin_env                      = new CXtdIdRsrc("msg.tra.admin.env");
  public static final CXtdIdRsrc msg_tra_admin_cachedisp                = new CXtdIdRsrc("msg.tra.admin.cachedisp");
  public static final CXtdIdRsrc msg_tra_admin_cacheclear               = new CXtdIdRsrc("msg.tra.admin.cacheclear");
  public static final CXtdIdRsrc msg_tra_admin_repositdisp              = new CXtdIdRsrc("msg.tra.admin.repositdisp");
  public static final CXtdIdRsrc msg_tra_admin_repositreload            = new CXtdIdRsrc("msg.tra.admin.repositreload");
  public static final CXtdIdRsrc msg_tra_admin_menuclear                = new CXtdIdRsrc("msg.tra.admin.menuclear");
  public static final CXtdIdRsrc msg_tra_admin_sessions                 = new CXtdIdRsrc("msg.tra.admin.sessions");
  /**
   * msg.tra.admin.browser.cacheclear has one more segment than msg.tra.admin.cacheclear. The
   * strings differ, so the two constants and their keys are separate.
   */
  public static final CXtdIdRsrc msg_tra_admin_browser_cacheclear       = new CXtdIdRsrc("msg.tra.admin.browser.cacheclear");
  public static final CXtdIdRsrc msg_tra_admin_script_clear             = new CXtdIdRsrc("msg.tra.admin.script.clear");

  //!constant: messages about world parsing
  public static final CXtdIdRsrc msg_wrld_poolweb_error                 = new CXtdIdRsrc("msg.wrld.poolweb.error");
  /**
   * The world-parsing keys use the msg.wrld prefix. This one and its two successors add a main
   * segment before the last word.
   */
  public static final CXtdIdRsrc msg_wrld_main_badx3world               = new CXtdIdRsrc("msg.wrld.main.badx3world");
  public static final CXtdIdRsrc msg_wrld_main_nox3sol                  = new CXtdIdRsrc("msg.wrld.main.nox3sol");
  public static final CXtdIdRsrc msg_wrld_main_nodeflang                = new CXtdIdRsrc("msg.wrld.main.nodeflang");
  public static final CXtdIdRsrc msg_wrld_http_badhost                  = new CXtdIdRsrc("msg.wrld.http.badhost");
  public static final CXtdIdRsrc msg_wrld_http_badport                  = new CXtdIdRsrc("msg.wrld.http.badport");
  /**
   * Worked case of the lower-casing: the literal msg.wrld.prov.nullX3Srv is stored as
   * msg.wrld.prov.nullx3srv, and that is what getId returns. A string comparison against the
   * mixed-case spelling would fail, because String.equals is case-sensitive.
   */
  public static final CXtdIdRsrc msg_wrld_prov_nullX3Srv                = new CXtdIdRsrc("msg.wrld.prov.nullX3Srv");
  public static final CXtdIdRsrc msg_wrld_prov_badrsrcdir               = new CXtdIdRsrc("msg.wrld.prov.badrsrcdir");
  public static final CXtdIdRsrc msg_wrld_prov_badx3httpsrv             = new CXtdIdRsrc("msg.wrld.prov.badx3httpsrv");
  public static final CXtdIdRsrc msg_wrld_prov_nodefsite                = new CXtdIdRsrc("msg.wrld.nodefsite");
  public static final CXtdIdRsrc msg_wrld_prov_wsvc_nopoolid            = new CXtdIdRsrc("msg.wrld.wsvc.nopoolid");
  public static final CXtdIdRsrc msg_wrld_prov_wsvc_noserver            = new CXtdIdRsrc("msg.wrld.wsvc.noserver");
  public static final CXtdIdRsrc msg_wrld_prov_wsvc_nolang              = new CXtdIdRsrc("msg.wrld.wsvc.nolang");
  /**
   * A second mixed-case literal: msg.wrld.wsvc.noX3usr becomes msg.wrld.wsvc.nox3usr in pId. The
   * capital X in the field name plays no part in the key.
   */
  public static final CXtdIdRsrc msg_wrld_prov_wsvc_noX3usr             = new CXtdIdRsrc("msg.wrld.wsvc.noX3usr");
  public static final CXtdIdRsrc msg_wrld_prov_wsvc_nox3info            = new CXtdIdRsrc("msg.wrld.wsvc.nox3info");
  public static final CXtdIdRsrc msg_wrld_prov_sol_noid                 = new CXtdIdRsrc("msg.wrld.sol.noid");
  public static final CXtdIdRsrc msg_wrld_prov_sol_babx3pub             = new CXtdIdRsrc("msg.wrld.sol.babx3pub");
  public static final CXtdIdRsrc msg_wrld_prov_sol_badx3http            = new CXtdIdRsrc("msg.wrld.sol.badx3http");
  public static final CXtdIdRsrc msg_wrld_prov_sol_badlocaldir          = new CXtdIdRsrc("msg.wrld.sol.badlocaldir");
  public static final CXtdIdRsrc msg_wrld_prov_proxies_baddef           = new CXtdIdRsrc("msg.wrld.proxies.baddef");
  public static final CXtdIdRsrc msg_wrld_prov_proxies_badval           = new CXtdIdRsrc("msg.wrld.proxies.badval");

  //!constant: messages about page reading
  public static final CXtdIdRsrc msg_page_read_badalias                 = new CXtdIdRsrc("msg.page.read.badalias");
  /**
   * Page keys split into msg.page.read and msg.page.load by their third segment. This read key
   * comes second in the read group.
   */
  public static final CXtdIdRsrc msg_page_read_samepage                 = new CXtdIdRsrc("msg.page.read.samepage");
  public static final CXtdIdRsrc msg_page_read_notfound                 = new CXtdIdRsrc("msg.page.read.notfound");
  public static final CXtdIdRsrc msg_page_read_notvalid                 = new CXtdIdRsrc("msg.page.read.notvalid");
  /**
   * This begins the msg.page.load keys. Its last segment, sitnotpub, is spelled the same in the
   * field name, so the two can be matched by eye.
   */
  public static final CXtdIdRsrc msg_page_load_sitnotpub                = new CXtdIdRsrc("msg.page.load.sitnotpub");
  public static final CXtdIdRsrc msg_page_load_badrep                   = new CXtdIdRsrc("msg.page.load.badrep");
  public static final CXtdIdRsrc msg_page_load_pagnotinrep              = new CXtdIdRsrc("msg.page.load.pagnotinrep");
  public static final CXtdIdRsrc msg_page_load_blcnotinrep              = new CXtdIdRsrc("msg.page.load.blcnotinrep");

  //!constant: messages about page parsing
  public static final CXtdIdRsrc msg_page_parse_htmtag_onlyone          = new CXtdIdRsrc("msg.page.parse.htmtag.onlyone");
  /**
   * The msg.page.parse.htmtag keys share a four-segment prefix yet are distinct objects. Which one
   * a caller means is settled only by which field it holds.
   */
  public static final CXtdIdRsrc msg_page_parse_htmtag_mandatory        = new CXtdIdRsrc("msg.page.parse.htmtag.mandatory");
  public static final CXtdIdRsrc msg_page_parse_htmtag_invalid          = new CXtdIdRsrc("msg.page.parse.htmtag.invalid");
  public static final CXtdIdRsrc msg_page_parse_htmtag_unknown          = new CXtdIdRsrc("msg.page.parse.htmtag.unknown");
  public static final CXtdIdRsrc msg_page_parse_htmtag_notsupported     = new CXtdIdRsrc("msg.page.parse.htmtag.notsupported");
  /**
   * token, tokenadx, tokenbloc and tokenattr are different fourth segments, not levels nested
   * under one token segment. Each family therefore has its own prefix string.
   */
  public static final CXtdIdRsrc msg_page_parse_token_notfound          = new CXtdIdRsrc("msg.page.parse.token.notfound");
  public static final CXtdIdRsrc msg_page_parse_token_emptyname         = new CXtdIdRsrc("msg.page.parse.token.emptyname");
  public static final CXtdIdRsrc msg_page_parse_tokenadx_baddelim       = new CXtdIdRsrc("msg.page.parse.tokenadx.baddelim");
  public static final CXtdIdRsrc msg_page_parse_tokenadx_badchar        = new CXtdIdRsrc("msg.page.parse.tokenadx.badchar");
  public static final CXtdIdRsrc msg_page_parse_tokenadx_badend         = new CXtdIdRsrc("msg.page.parse.tokenadx.badend");
  public static final CXtdIdRsrc msg_page_parse_tokenadx_badsyntax      = new CXtdIdRsrc("msg.page.parse.tokenadx.badsyntax");
  public static final CXtdIdRsrc msg_page_parse_tokenbloc_badseconddelim= new CXtdIdRsrc("msg.page.parse.tokenbloc.badseconddelim");
  public static final CXtdIdRsrc msg_page_parse_tokenbloc_nodelim       = new CXtdIdRsrc("msg.page.parse.tokenbloc.nodelim");
  public static final CXtdIdRsrc msg_page_parse_tokenattr_notagend      = new CXtdIdRsrc("msg.page.parse.tokenattr.notagend");
  public static final CXtdIdRsrc msg_page_parse_tokenattr_bad           = new CXtdIdRsrc("msg.page.parse.tokenattr.bad");
  public static final CXtdIdRsrc msg_page_parse_tokenattr_notenddelim    = new CXtdIdRsrc("msg.page.parse.tokenattr.notenddelim");
  /**
   * This begins the keys whose fourth segment is addblc. The addblcctx and addstamp families
   * follow them.
   */
  public static final CXtdIdRsrc msg_page_parse_addblc_background       = new CXtdIdRsrc("msg.page.parse.addblc.background");
  public static final CXtdIdRsrc msg_page_parse_addblc_exists           = new CXtdIdRsrc("msg.page.parse.addblc.exists");
  public static final CXtdIdRsrc msg_page_parse_addblc_notallowed       = new CXtdIdRsrc("msg.page.parse.addblc.notallowed");
  public static final CXtdIdRsrc msg_page_parse_addblcctx_notallowed    = new CXtdIdRsrc("msg.page.parse.addblcctx.notallowed");
  public static final CXtdIdRsrc msg_page_parse_addstamp_toomuch        = new CXtdIdRsrc("msg.page.parse.addstamp.toomuch");
  public static final CXtdIdRsrc msg_page_parse_addstamp_notallowed     = new CXtdIdRsrc("msg.page.parse.addstamp.notallowed");
  /**
   * This key and the four after it have only four segments, one fewer than the htmtag and token
   * keys above. Segment count carries no meaning to the constructor.
   */
  public static final CXtdIdRsrc msg_page_parse_error                   = new CXtdIdRsrc("msg.page.parse.error");
  public static final CXtdIdRsrc msg_page_parse_noform                  = new CXtdIdRsrc("msg.page.parse.noform");
  public static final CXtdIdRsrc msg_page_parse_noformend               = new CXtdIdRsrc("msg.page.parse.noformend");
  public static final CXtdIdRsrc msg_page_parse_nobody                  = new CXtdIdRsrc("msg.page.parse.nobody");
  public static final CXtdIdRsrc msg_page_parse_nobodyend               = new CXtdIdRsrc("msg.page.parse.nobodyend");

  //!constant: messages about script
  public static final CXtdIdRsrc msg_script_err_badlanguage             = new CXtdIdRsrc("msg.script.err.badlanguage");
  /**
   * Every script key starts with msg.script.err. Two further down add an ajax segment before the
   * last word.
   */
  public static final CXtdIdRsrc msg_script_err_compil                  = new CXtdIdRsrc("msg.script.err.compil");
  public static final CXtdIdRsrc msg_script_err_eval                    = new CXtdIdRsrc("msg.script.err.eval");
  public static final CXtdIdRsrc msg_script_err_reload                  = new CXtdIdRsrc("msg.script.err.reload");
  public static final CXtdIdRsrc msg_script_err_noprovider              = new CXtdIdRsrc("msg.script.err.noprovider");
  /**
   * msg.script.err.ajax.eval and msg.script.err.eval are different strings, so they are separate
   * keys held by separate constants.
   */
  public static final CXtdIdRsrc msg_script_err_ajax_eval               = new CXtdIdRsrc("msg.script.err.ajax.eval");
  public static final CXtdIdRsrc msg_script_err_ajax_nosess             = new CXtdIdRsrc("msg.script.err.ajax.nosess");

  //!constant: messages about repository checking
  public static final CXtdIdRsrc msg_repo_badid                         = new CXtdIdRsrc("msg.repo.badid");
  public static final CXtdIdRsrc msg_repo_nodeattr_notsupported         = new CXtdIdRsrc(" msg.repo.nodeattr.notsupported");
  /**
   * The repository keys name node kinds in their third segment, such as nodespe, nodebloc and
   * nodextend. Each literal is stored with its letter case lowered and nothing else changed.
   */
  public static final CXtdIdRsrc msg_repo_nodespe_unknown               = new CXtdIdRsrc("msg.repo.nodespe.unknown");
  public static final CXtdIdRsrc msg_repo_nodebloc_unknown              = new CXtdIdRsrc("msg.repo.nodebloc.unknown");
  public static final CXtdIdRsrc msg_repo_nodebloc_notallowed           = new CXtdIdRsrc("msg.repo.nodebloc.notallowed");
  public static final CXtdIdRsrc msg_repo_htmltag_notsupported          = new CXtdIdRsrc("msg.repo.htmltag.notsupported");
  public static final CXtdIdRsrc msg_repo_nodextend_unknown             = new CXtdIdRsrc("msg.repo.nodextend.unknown");
  /**
   * doublons is used as written. The constructor changes letter case only, never the spelling.
   */
  public static final CXtdIdRsrc msg_repo_doublons                      = new CXtdIdRsrc("msg.repo.doublons");

  //!constant: messages about parameters
  public static final CXtdIdRsrc msg_param_concat_err                   = new CXtdIdRsrc("msg.param.concat.err");
  /**
   * The parameter group begins here. concat.err and concat.load differ only in the last segment.
   */
  public static final CXtdIdRsrc msg_param_concat_load                  = new CXtdIdRsrc("msg.param.concat.load");
  public static final CXtdIdRsrc msg_param_unknownid	                = new CXtdIdRsrc("msg.param.unknownid");
  public static final CXtdIdRsrc msg_param_unprocessedid                = new CXtdIdRsrc("msg.param.act.nointerface");
  public static final CXtdIdRsrc msg_param_nullid	                = new CXtdIdRsrc("msg.param.nullid");
  /**
   * This key's spelling, emptycod, is kept exactly as written. The constructor never alters
   * spelling, only letter case.
   */
  public static final CXtdIdRsrc msg_param_emptycod                     = new CXtdIdRsrc("msg.param.emptycod");
  public static final CXtdIdRsrc msg_param_nolang                       = new CXtdIdRsrc("msg.param.nolang");
  public static final CXtdIdRsrc msg_param_act_nointerface	        = new CXtdIdRsrc("msg.param.act.nointerface");
  public static final CXtdIdRsrc msg_param_act_rtnmapping               = new CXtdIdRsrc("msg.param.act.rtnmapping");
  public static final CXtdIdRsrc msg_param_act_badtyp                   = new CXtdIdRsrc("msg.param.act.badtyp");
  public static final CXtdIdRsrc msg_param_act_noactioncode             = new CXtdIdRsrc("msg.param.act.noactioncode");
  /**
   * The blc keys start here, and the cnd keys run from msg.param.cnd.noact onward. Both are
   * fourth-level words under msg.param.
   */
  public static final CXtdIdRsrc msg_param_blc_typnull                  = new CXtdIdRsrc("msg.param.blc.typnull");
  public static final CXtdIdRsrc msg_param_blc_nosel                    = new CXtdIdRsrc("msg.param.blc.nosel");
  public static final CXtdIdRsrc msg_param_blc_badlinenum               = new CXtdIdRsrc("msg.param.blc.badlinenum");
  public static final CXtdIdRsrc msg_param_cnd_noact                    = new CXtdIdRsrc("msg.param.cnd.noact");
  public static final CXtdIdRsrc msg_param_cnd_typeempty                = new CXtdIdRsrc("msg.param.cnd.typeempty");
  public static final CXtdIdRsrc msg_param_cnd_blcempty                 = new CXtdIdRsrc("msg.param.cnd.blcempty");
  public static final CXtdIdRsrc msg_param_cnd_nopagtyp                 = new CXtdIdRsrc("msg.param.cnd.nopagtyp");
  public static final CXtdIdRsrc msg_param_cnd_dlkempty                 = new CXtdIdRsrc("msg.param.cnd.dlkempty");
  public static final CXtdIdRsrc msg_param_cnd_critempty                = new CXtdIdRsrc("msg.param.cnd.critempty");
  public static final CXtdIdRsrc msg_param_cnd_pageempty                = new CXtdIdRsrc("msg.param.cnd.pageempty");
  /**
   * summary sits among the cnd keys. It is a separate constant like the others, and neither the
   * key nor the class gives it any special handling.
   */
  public static final CXtdIdRsrc msg_param_cnd_summary                  = new CXtdIdRsrc("msg.param.cnd.summary");
  public static final CXtdIdRsrc msg_param_cnd_nocompoper               = new CXtdIdRsrc("msg.param.cnd.nocompoper");
  public static final CXtdIdRsrc msg_param_cnd_nocompval                = new CXtdIdRsrc("msg.param.cnd.nocompval");
  public static final CXtdIdRsrc msg_param_cnd_badparenth               = new CXtdIdRsrc("msg.param.cnd.badparenth");
  public static final CXtdIdRsrc msg_param_dlk_parambadtyp              = new CXtdIdRsrc("msg.param.dlk.parambadtyp");
  public static final CXtdIdRsrc msg_param_dlk_paramnotset              = new CXtdIdRsrc("repo.param.dlk.paramnotset");
  public static final CXtdIdRsrc msg_param_dlk_noact                    = new CXtdIdRsrc("msg.param.dlk.noact");
  public static final CXtdIdRsrc msg_param_dlk_badact                   = new CXtdIdRsrc("msg.param.dlk.badact");
  public static final CXtdIdRsrc msg_param_dlk_badpag                   = new CXtdIdRsrc("msg.param.dlk.badpag");
  public static final CXtdIdRsrc msg_param_dlk_nopag                    = new CXtdIdRsrc("msg.param.dlk.nopag");
  /**
   * This key is five segments deep. The field name mirrors it with underscores in place of dots.
   */
  public static final CXtdIdRsrc msg_param_ent_bycode_badfirstfld       = new CXtdIdRsrc("msg.param.ent.bycode.badfirstfld");
  public static final CXtdIdRsrc msg_param_ent_bycode_nomapping         = new CXtdIdRsrc("msg.param.ent.bycode.nomapping");
  public static final CXtdIdRsrc msg_param_ent_batyp                    = new CXtdIdRsrc("msg.param.ent.batyp");
  public static final CXtdIdRsrc msg_param_ent_badint                   = new CXtdIdRsrc("msg.param.ent.badint");
  public static final CXtdIdRsrc msg_param_ent_noint                    = new CXtdIdRsrc("msg.param.ent.noint");
  public static final CXtdIdRsrc msg_param_ent_emptyxtdfld              = new CXtdIdRsrc("msg.param.ent.emptyxtdfld");
  public static final CXtdIdRsrc msg_param_ent_emptyintfld              = new CXtdIdRsrc("msg.param.ent.emptyintfld");
  public static final CXtdIdRsrc msg_param_ent_emptygrp                 = new CXtdIdRsrc("msg.param.ent.emptygrp");
  public static final CXtdIdRsrc msg_param_ent_emptyaccessfld           = new CXtdIdRsrc("msg.param.ent.emptyaccessfld");
  public static final CXtdIdRsrc msg_param_ent_noxtdfld                 = new CXtdIdRsrc("msg.param.ent.noxtdfld");
  /**
   * The msg.param.fcy keys run from nohome down to nofmtdat, and each holds its own lower-case
   * literal.
   */
  public static final CXtdIdRsrc msg_param_fcy_nohome                   = new CXtdIdRsrc("msg.param.fcy.nohome");
  public static final CXtdIdRsrc msg_param_fcy_noerror                  = new CXtdIdRsrc("msg.param.fcy.noerror");
  public static final CXtdIdRsrc msg_param_fcy_restoresess              = new CXtdIdRsrc("msg.param.fcy.restoresess");
  public static final CXtdIdRsrc msg_param_fcy_nodeflang                = new CXtdIdRsrc("msg.param.fcy.nodeflang");
  public static final CXtdIdRsrc msg_param_fcy_nodefx3link               = new CXtdIdRsrc("msg.param.fcy.nodefx3link");
  public static final CXtdIdRsrc msg_param_fcy_nolang                   = new CXtdIdRsrc("msg.param.fcy.nolang");
  public static final CXtdIdRsrc msg_param_fcy_nox3link                 = new CXtdIdRsrc("msg.param.fcy.nox3link");
  public static final CXtdIdRsrc msg_param_fcy_nologon                  = new CXtdIdRsrc("msg.param.fcy.nologon");
  public static final CXtdIdRsrc msg_param_fcy_noxtdcode                = new CXtdIdRsrc("msg.param.fcy.noxtdcode");
  public static final CXtdIdRsrc msg_param_fcy_nox3code                 = new CXtdIdRsrc("msg.param.fcy.nox3code");
  /**
   * nofmtcur, nofmtint, nofmtdec and nofmtdat differ only in their last three letters. A slip in a
   * field reference still compiles and quietly points at a different valid key.
   */
  public static final CXtdIdRsrc msg_param_fcy_nofmtcur                 = new CXtdIdRsrc("msg.param.fcy.nofmtcur");
  public static final CXtdIdRsrc msg_param_fcy_nofmtint                 = new CXtdIdRsrc("msg.param.fcy.nofmtint");
  public static final CXtdIdRsrc msg_param_fcy_nofmtdec                 = new CXtdIdRsrc("msg.param.fcy.nofmtdec");
  public static final CXtdIdRsrc msg_param_fcy_nofmtdat                 = new CXtdIdRsrc("msg.param.fcy.nofmtdat");
  /**
   * Among the fld keys, three add a flash segment, so their keys have five parts instead of four.
   */
  public static final CXtdIdRsrc msg_param_fld_badtyp                   = new CXtdIdRsrc("msg.param.fld.badtyp");
  public static final CXtdIdRsrc msg_param_fld_badmenu                  = new CXtdIdRsrc("msg.param.fld.badmenu");
  public static final CXtdIdRsrc msg_param_fld_badxtdmen                = new CXtdIdRsrc("msg.param.fld.badxtdmen");
  public static final CXtdIdRsrc msg_param_fld_flash_noint              = new CXtdIdRsrc("msg.param.fld.flash.noint");
  public static final CXtdIdRsrc msg_param_fld_flash_noview             = new CXtdIdRsrc("msg.param.fld.flash.noview");
  public static final CXtdIdRsrc msg_param_fld_flash_nodlk              = new CXtdIdRsrc("msg.param.fld.flash.nodlk");
  /**
   * The msg.param.int keys begin here and run down to nodim.
   */
  public static final CXtdIdRsrc msg_param_int_badparams                = new CXtdIdRsrc("msg.param.int.badparams");
  public static final CXtdIdRsrc msg_param_int_badtyp                   = new CXtdIdRsrc("msg.param.int.badtyp");
  public static final CXtdIdRsrc msg_param_int_nopubname                = new CXtdIdRsrc("msg.param.int.nopubname");
  public static final CXtdIdRsrc msg_param_int_emptyx3link              = new CXtdIdRsrc("msg.param.int.emptyx3link");
  public static final CXtdIdRsrc msg_param_int_noaccesskey              = new CXtdIdRsrc("msg.param.int.noaccesskey");
  public static final CXtdIdRsrc msg_param_int_notechgrp                = new CXtdIdRsrc("msg.param.int.notechgrp");
  public static final CXtdIdRsrc msg_param_int_noselgrp                 = new CXtdIdRsrc("msg.param.int.noselgrp");
  public static final CXtdIdRsrc msg_param_int_nosortgrp                = new CXtdIdRsrc("msg.param.int.nosortgrp");
  public static final CXtdIdRsrc msg_param_int_noresgrp                 = new CXtdIdRsrc("msg.param.int.noresgrp");
  public static final CXtdIdRsrc msg_param_int_nodim                    = new CXtdIdRsrc("msg.param.int.nodim");
  /**
   * msg appears twice as a segment in msg.param.msg.notext. The literal is stored whole, so the
   * repeat has no effect.
   */
  public static final CXtdIdRsrc msg_param_msg_notext                   = new CXtdIdRsrc("msg.param.msg.notext");
  public static final CXtdIdRsrc msg_param_msg_empty                    = new CXtdIdRsrc("msg.param.msg.empty");
  public static final CXtdIdRsrc msg_param_pag_nopath                   = new CXtdIdRsrc("msg.param.pag.nopath");
  public static final CXtdIdRsrc msg_param_prf_badpag                   = new CXtdIdRsrc("msg.param.prf.badpag");
  public static final CXtdIdRsrc msg_param_prf_badalias                 = new CXtdIdRsrc("msg.param.prf.badalias");
  public static final CXtdIdRsrc msg_param_sel_noentity                 = new CXtdIdRsrc("msg.param.sel.noentity");
  public static final CXtdIdRsrc msg_param_sel_badentity                = new CXtdIdRsrc("msg.param.sel.badentity");
  public static final CXtdIdRsrc msg_param_sel_nocompfld                = new CXtdIdRsrc("msg.param.sel.nocompfld");
  public static final CXtdIdRsrc msg_param_sel_nofldcod                 = new CXtdIdRsrc("msg.param.sel.nofldcod");
  public static final CXtdIdRsrc msg_param_sel_nosortorder              = new CXtdIdRsrc("msg.param.sel.nosortorder");
  /**
   * The elmt keys begin here. This literal has no capital letters, so the stored text equals it
   * exactly.
   */
  public static final CXtdIdRsrc msg_param_elmt_duplicate               = new CXtdIdRsrc("msg.param.elmt.duplicate");
  public static final CXtdIdRsrc msg_param_elmt_notvalid                = new CXtdIdRsrc("msg.param.elmt.notvalid");
  public static final CXtdIdRsrc msg_param_elmt_filenotfound            = new CXtdIdRsrc("msg.param.elmt.filenotfound");
  public static final CXtdIdRsrc msg_param_elmt_error                   = new CXtdIdRsrc("msg.param.elmt.error");
  public static final CXtdIdRsrc msg_param_elmt_loaderr                 = new CXtdIdRsrc("msg.param.elmt.loaderr");
  public static final CXtdIdRsrc msg_param_elmt_badroot                 = new CXtdIdRsrc("msg.param.elmt.badroot");
  public static final CXtdIdRsrc msg_param_elmt_badfile                 = new CXtdIdRsrc("msg.param.elmt.badfile");
  /**
   * param appears twice in msg.param.tim.param.notfound, and both are kept. The class does no
   * normalising beyond lower-casing.
   */
  public static final CXtdIdRsrc msg_param_tim_param_notfound           = new CXtdIdRsrc("msg.param.tim.param.notfound");
  public static final CXtdIdRsrc msg_param_tim_adv_notfound             = new CXtdIdRsrc("msg.param.tim.adv.notfound");
  public static final CXtdIdRsrc msg_param_tim_site_notfound            = new CXtdIdRsrc("msg.param.tim.site.notfound");
  public static final CXtdIdRsrc msg_param_tim_unknown                  = new CXtdIdRsrc("msg.param.tim.unknown");
  /**
   * Nothing in this class checks for two constants carrying the same text. Keeping keys distinct
   * is up to whoever adds a line, and a repeated literal would still yield two separate objects.
   */
  public static final CXtdIdRsrc msg_param_lin_concat                   = new CXtdIdRsrc("msg.param.lin.concat");
  public static final CXtdIdRsrc msg_param_val_noparam                  = new CXtdIdRsrc("msg.param.val.noparam");
  public static final CXtdIdRsrc msg_param_val_nofldblc                 = new CXtdIdRsrc("msg.param.val.nofldblc");
  /**
   * The map keys run from noxtdfld to dlknoparam. Each is reached only through its own field.
   */
  public static final CXtdIdRsrc msg_param_map_noxtdfld                 = new CXtdIdRsrc("msg.param.map.noxtdfld");
  public static final CXtdIdRsrc msg_param_map_nointfld                 = new CXtdIdRsrc("msg.param.map.nointfld");
  public static final CXtdIdRsrc msg_param_map_nointgrp                 = new CXtdIdRsrc("msg.param.map.nointgrp");
  public static final CXtdIdRsrc msg_param_map_fldnotfound              = new CXtdIdRsrc("msg.param.map.fldnotfound");
  public static final CXtdIdRsrc msg_param_map_entnotfound              = new CXtdIdRsrc("msg.param.map.entnotfound");
  public static final CXtdIdRsrc msg_param_map_dlknoparam               = new CXtdIdRsrc("msg.param.map.dlknoparam");
  /**
   * The adv keys end in exists, filenotfound and error.
   */
  public static final CXtdIdRsrc msg_param_adv_exists                   = new CXtdIdRsrc("msg.param.adv.exists");
  public static final CXtdIdRsrc msg_param_adv_filenotfound             = new CXtdIdRsrc("msg.param.adv.filenotfound");
  public static final CXtdIdRsrc msg_param_adv_error                    = new CXtdIdRsrc("msg.param.adv.error");
  /**
   * The men keys begin here. From badinfo to nolabel they add a file segment, giving five parts.
   */
  public static final CXtdIdRsrc msg_param_men_badmen                   = new CXtdIdRsrc("msg.param.men.badmen");
  public static final CXtdIdRsrc msg_param_men_badparent                = new CXtdIdRsrc("msg.param.men.badparent");
  public static final CXtdIdRsrc msg_param_men_badfld                   = new CXtdIdRsrc("msg.param.men.badfld");
  public static final CXtdIdRsrc msg_param_men_nofld                    = new CXtdIdRsrc("msg.param.men.nofld");
  public static final CXtdIdRsrc msg_param_men_file_badinfo             = new CXtdIdRsrc("msg.param.men.file.badinfo");
  public static final CXtdIdRsrc msg_param_men_file_readtxterr          = new CXtdIdRsrc("msg.param.men.file.readtxterr");
  public static final CXtdIdRsrc msg_param_men_file_readdomerr          = new CXtdIdRsrc("msg.param.men.file.readdomerr");
  public static final CXtdIdRsrc msg_param_men_file_nomenu              = new CXtdIdRsrc("msg.param.men.file.nomenu");
  public static final CXtdIdRsrc msg_param_men_file_nolabel             = new CXtdIdRsrc("msg.param.men.file.nolabel");

  //!constant: messages about exchange with session
  public static final CXtdIdRsrc msg_sess_req_busy                      = new CXtdIdRsrc("msg.sess.req.busy");
  /**
   * The session keys share msg.sess. This one sits under the main sub-level with the site and lang
   * checks.
   */
  public static final CXtdIdRsrc msg_sess_main_nosite                   = new CXtdIdRsrc("msg.sess.main.nosite");
  public static final CXtdIdRsrc msg_sess_main_nodefsite                = new CXtdIdRsrc("msg.sess.main.nodefsite");
  public static final CXtdIdRsrc msg_sess_main_badsite                  = new CXtdIdRsrc("msg.sess.main.badsite");
  public static final CXtdIdRsrc msg_sess_main_baddefsite               = new CXtdIdRsrc("msg.sess.main.baddefsite");
  public static final CXtdIdRsrc msg_sess_main_badlang                  = new CXtdIdRsrc("msg.sess.main.badlang");
  /**
   * part1 through part5 are five separate constants whose keys differ only in the final digit.
   * Nothing in this class joins them or fixes their order.
   */
  public static final CXtdIdRsrc msg_sess_make_part1                    = new CXtdIdRsrc("msg.sess.make.part1");
  public static final CXtdIdRsrc msg_sess_make_part2                    = new CXtdIdRsrc("msg.sess.make.part2");
  public static final CXtdIdRsrc msg_sess_make_part3                    = new CXtdIdRsrc("msg.sess.make.part3");
  public static final CXtdIdRsrc msg_sess_make_part4                    = new CXtdIdRsrc("msg.sess.make.part4");
  public static final CXtdIdRsrc msg_sess_make_part5                    = new CXtdIdRsrc("msg.sess.make.part5");
  /**
   * switchsite and switchlang are sibling third-level words. nointl is a different last segment
   * from badlang under switchlang.
   */
  public static final CXtdIdRsrc msg_sess_switchsite_badsite            = new CXtdIdRsrc("msg.sess.switchsite.badsite");
  public static final CXtdIdRsrc msg_sess_switchlang_badlang            = new CXtdIdRsrc("msg.sess.switchlang.badlang");
  public static final CXtdIdRsrc msg_sess_switchlang_nointl             = new CXtdIdRsrc("msg.sess.switchlang.nointl");
  public static final CXtdIdRsrc msg_sess_samepage_notallowed           = new CXtdIdRsrc("msg.sess.samepage.notallowed");
  public static final CXtdIdRsrc msg_sess_samepage_empty                = new CXtdIdRsrc("msg.sess.samepage.empty");
  /**
   * The login keys run from prfnotfound down to badparams.
   */
  public static final CXtdIdRsrc msg_sess_login_prfnotfound             = new CXtdIdRsrc("msg.sess.login.prfnotfound");
  public static final CXtdIdRsrc msg_sess_login_prfempty                = new CXtdIdRsrc("msg.sess.login.prfempty");
  public static final CXtdIdRsrc msg_sess_login_usrcodempty             = new CXtdIdRsrc("msg.sess.login.usrcodempty");
  public static final CXtdIdRsrc msg_sess_login_noparamgrp              = new CXtdIdRsrc("msg.sess.login.noparamgrp");
  public static final CXtdIdRsrc msg_sess_login_noxmlresult             = new CXtdIdRsrc("msg.sess.login.noxmlresult");
  public static final CXtdIdRsrc msg_sess_login_wsvcko                  = new CXtdIdRsrc("msg.sess.login.wsvcko");
  public static final CXtdIdRsrc msg_sess_login_failed                  = new CXtdIdRsrc("msg.sess.login.failed");
  public static final CXtdIdRsrc msg_sess_login_badparams               = new CXtdIdRsrc("msg.sess.login.badparams");
  public static final CXtdIdRsrc msg_sess_referer_error                 = new CXtdIdRsrc("msg.sess.referer.error");

  //!constant: messages about action
  public static final CXtdIdRsrc msg_act_map_taberr                     = new CXtdIdRsrc("msg.act.map.taberr");
  /**
   * The action keys share msg.act. taberr, grperr and flderr sit under a map segment.
   */
  public static final CXtdIdRsrc msg_act_map_grperr                     = new CXtdIdRsrc("msg.act.map.grperr");
  public static final CXtdIdRsrc msg_act_map_flderr                     = new CXtdIdRsrc("msg.act.map.flderr");
  public static final CXtdIdRsrc msg_act_param_notfound                 = new CXtdIdRsrc("msg.act.param.notfound");
  public static final CXtdIdRsrc msg_act_param_create                   = new CXtdIdRsrc("msg.act.param.create");
  public static final CXtdIdRsrc msg_act_x3_unknown                     = new CXtdIdRsrc("msg.act.x3.unknown");
  /**
   * msg.act.ko has only three segments, shorter than its neighbours. Length varies freely because
   * the key is stored whole.
   */
  public static final CXtdIdRsrc msg_act_ko                             = new CXtdIdRsrc("msg.act.ko");
  public static final CXtdIdRsrc msg_act_noreload                       = new CXtdIdRsrc("msg.act.noreload");
  public static final CXtdIdRsrc msg_act_badblk                       = new CXtdIdRsrc("msg.act.badblk");

  //!constant: messages about exchange with agent
  public static final CXtdIdRsrc msg_agt_disp_err                       = new CXtdIdRsrc("msg.agt.disp.err");
  /**
   * Each agent key starts with msg.agt and ends in .err, differing only in the middle segment.
   */
  public static final CXtdIdRsrc msg_agt_act_err                        = new CXtdIdRsrc("msg.agt.act.err");
  public static final CXtdIdRsrc msg_agt_req_err                        = new CXtdIdRsrc("msg.agt.req.err");
  public static final CXtdIdRsrc msg_agt_page_err                       = new CXtdIdRsrc("msg.agt.page.err");
  public static final CXtdIdRsrc msg_agt_java_err                       = new CXtdIdRsrc("msg.agt.java.err");

  //!constant: messages about data communication
  public static final CXtdIdRsrc msg_data_concat                        = new CXtdIdRsrc("msg.data.concat");
  /**
   * The llist keys begin here. The data group then moves to prov and spg keys.
   */
  public static final CXtdIdRsrc msg_data_llist_badtok                  = new CXtdIdRsrc("msg.data.llist.badtok");
  public static final CXtdIdRsrc msg_data_llist_nobycode                = new CXtdIdRsrc("msg.data.llist.nobycode");
  public static final CXtdIdRsrc msg_data_llist_nocomp                  = new CXtdIdRsrc("msg.data.llist.nocomp");
  public static final CXtdIdRsrc msg_data_prov_nocrit                   = new CXtdIdRsrc("msg.data.prov.nocrit");
  public static final CXtdIdRsrc msg_data_prov_badselcritfld            = new CXtdIdRsrc("msg.data.prov.badselcritfld");
  public static final CXtdIdRsrc msg_data_prov_badsortcritfld           = new CXtdIdRsrc("msg.data.prov.badsortcritfld");
  public static final CXtdIdRsrc msg_data_prov_paramerr                 = new CXtdIdRsrc("msg.data.prov.paramerr");
  public static final CXtdIdRsrc msg_data_prov_badint                   = new CXtdIdRsrc("msg.data.prov.badint");
  public static final CXtdIdRsrc msg_data_prov_noint                    = new CXtdIdRsrc("msg.data.prov.noint");
  public static final CXtdIdRsrc msg_data_prov_noent                    = new CXtdIdRsrc("msg.data.prov.noent");
  public static final CXtdIdRsrc msg_data_prov_notab                    = new CXtdIdRsrc("msg.data.prov.notab");
  public static final CXtdIdRsrc msg_data_prov_pref                     = new CXtdIdRsrc("msg.data.prov.pref");
  public static final CXtdIdRsrc msg_data_spg_unexpgrp                  = new CXtdIdRsrc("msg.data.spg.unexpgrp");
  public static final CXtdIdRsrc msg_data_spg_badgrp                    = new CXtdIdRsrc("msg.data.spg.badgrp");
  public static final CXtdIdRsrc msg_data_spg_nores                     = new CXtdIdRsrc("msg.data.spg.nores");

  //!constant: messages about building blocks
  public static final CXtdIdRsrc msg_build_concat                       = new CXtdIdRsrc("msg.build.concat");
  /**
   * nopagin and leftlist.nopagin differ by one segment. nopagin1 and nopagin2 add a digit, which
   * lower-casing leaves unchanged.
   */
  public static final CXtdIdRsrc msg_build_blc_nopagin                  = new CXtdIdRsrc("msg.build.blc.nopagin");
  public static final CXtdIdRsrc msg_build_blc_leftlist_nopagin         = new CXtdIdRsrc("msg.build.blc.leftlist.nopagin");
  public static final CXtdIdRsrc msg_build_blc_leftlist_nopagin1        = new CXtdIdRsrc("msg.build.blc.leftlist.nopagin1");
  public static final CXtdIdRsrc msg_build_blc_leftlist_nopagin2        = new CXtdIdRsrc("msg.build.blc.leftlist.nopagin2");
  public static final CXtdIdRsrc msg_build_blc_leftlist_noact           = new CXtdIdRsrc("msg.build.blc.leftlist.noact");
  public static final CXtdIdRsrc msg_build_cnd_nostamp                  = new CXtdIdRsrc("msg.build.cnd.nostamp");
  public static final CXtdIdRsrc msg_build_tag_badtok                   = new CXtdIdRsrc("msg.build.tag.badtok");
  /**
   * The rmt keys begin here and run down to badroot.
   */
  public static final CXtdIdRsrc msg_build_rmt_nodatactx                = new CXtdIdRsrc("msg.build.rmt.nodatactx");
  public static final CXtdIdRsrc msg_build_rmt_computeerr               = new CXtdIdRsrc("msg.build.rmt.computeerr");
  public static final CXtdIdRsrc msg_build_rmt_decoderr                 = new CXtdIdRsrc("msg.build.rmt.decoderr");
  public static final CXtdIdRsrc msg_build_rmt_readerr                  = new CXtdIdRsrc("msg.build.rmt.readerr");
  public static final CXtdIdRsrc msg_build_rmt_badsite               	= new CXtdIdRsrc("msg.build.rmt.badsite");
  public static final CXtdIdRsrc msg_build_rmt_badxml                   = new CXtdIdRsrc("msg.build.rmt.badxml");
  public static final CXtdIdRsrc msg_build_rmt_dispxml                  = new CXtdIdRsrc("msg.build.rmt.dispxml");
  public static final CXtdIdRsrc msg_build_rmt_badroot                  = new CXtdIdRsrc("msg.build.rmt.badroot");
  /**
   * The fld keys under msg.build end in concat, badtyp, badval and nullval.
   */
  public static final CXtdIdRsrc msg_build_fld_concat                   = new CXtdIdRsrc("msg.build.fld.concat");
  public static final CXtdIdRsrc msg_build_fld_badtyp                   = new CXtdIdRsrc("msg.build.fld.badtyp");
  public static final CXtdIdRsrc msg_build_fld_badval                   = new CXtdIdRsrc("msg.build.fld.badval");
  public static final CXtdIdRsrc msg_build_fld_nullval                  = new CXtdIdRsrc("msg.build.fld.nullval");
  public static final CXtdIdRsrc msg_build_iframe_baddlk                = new CXtdIdRsrc("msg.build.iframe.baddlk");
  public static final CXtdIdRsrc msg_build_htmparam_badparam            = new CXtdIdRsrc("msg.build.htmparam.badparam");
  /**
   * json.excep and block.excep close the build group with the same last segment under different
   * third-level words.
   */
  public static final CXtdIdRsrc msg_build_json_excep                   = new CXtdIdRsrc("msg.build.json.excep");
  public static final CXtdIdRsrc msg_build_block_excep                  = new CXtdIdRsrc("msg.build.block.excep");

  //!constant: messages about resources
  public static final CXtdIdRsrc msg_rsrc_decoderr                      = new CXtdIdRsrc("msg.rsrc.decoderr");
  /**
   * The resource keys share msg.rsrc, and the dir and file sub-levels come after the single-word
   * ones.
   */
  public static final CXtdIdRsrc msg_rsrc_menuerr                       = new CXtdIdRsrc("msg.rsrc.menuerr");
  public static final CXtdIdRsrc msg_rsrc_text_err                      = new CXtdIdRsrc("msg.rsrc.text.err");
  public static final CXtdIdRsrc msg_rsrc_byte_err                      = new CXtdIdRsrc("msg.rsrc.byte.err");
  public static final CXtdIdRsrc msg_rsrc_dir_badpath                   = new CXtdIdRsrc("msg.rsrc.dir.badpath");
  public static final CXtdIdRsrc msg_rsrc_dir_notfound                  = new CXtdIdRsrc("msg.rsrc.dir.notfound");
  public static final CXtdIdRsrc msg_rsrc_dir_empty                     = new CXtdIdRsrc("msg.rsrc.dir.empty");
  public static final CXtdIdRsrc msg_rsrc_file_badrootdir               = new CXtdIdRsrc("msg.rsrc.file.badrootdir");
  public static final CXtdIdRsrc msg_rsrc_file_badprovider              = new CXtdIdRsrc("msg.rsrc.file.badprovider");

  //!constant: messages about web services
  public static final CXtdIdRsrc msg_wsvc_id                            = new CXtdIdRsrc("msg.wsvc.id");
  /**
   * err1 to err5 are separate constants told apart by the final digit alone, and digits pass
   * through toLowerCase unchanged.
   */
  public static final CXtdIdRsrc msg_wsvc_run_err1                      = new CXtdIdRsrc("msg.wsvc.run.err1");
  public static final CXtdIdRsrc msg_wsvc_run_err2                      = new CXtdIdRsrc("msg.wsvc.run.err2");
  public static final CXtdIdRsrc msg_wsvc_run_err3                      = new CXtdIdRsrc("msg.wsvc.run.err3");
  public static final CXtdIdRsrc msg_wsvc_run_err4                      = new CXtdIdRsrc("msg.wsvc.run.err4");
  public static final CXtdIdRsrc msg_wsvc_run_err5                      = new CXtdIdRsrc("msg.wsvc.run.err5");
  /**
   * The msg.wsvc.res keys begin here. Their fourth segments include grp, tab, fld, men, blob and
   * dom.
   */
  public static final CXtdIdRsrc msg_wsvc_res_null                      = new CXtdIdRsrc("msg.wsvc.res.null");
  public static final CXtdIdRsrc msg_wsvc_res_grp_concat                = new CXtdIdRsrc("msg.wsvc.res.grp.concat");
  public static final CXtdIdRsrc msg_wsvc_res_grp_notblob               = new CXtdIdRsrc("msg.wsvc.res.grp.notblob");
  public static final CXtdIdRsrc msg_wsvc_res_grp_notclob               = new CXtdIdRsrc("msg.wsvc.res.grp.notclob");
  public static final CXtdIdRsrc msg_wsvc_res_grp_nofield               = new CXtdIdRsrc("msg.wsvc.res.grp.nofield");
  public static final CXtdIdRsrc msg_wsvc_res_grp_duplic                = new CXtdIdRsrc("msg.wsvc.res.grp.duplic");
  public static final CXtdIdRsrc msg_wsvc_res_grp_noline                = new CXtdIdRsrc("msg.wsvc.res.grp.noline");
  public static final CXtdIdRsrc msg_wsvc_res_tab_badline               = new CXtdIdRsrc("msg.wsvc.res.tab.badline");
  public static final CXtdIdRsrc msg_wsvc_res_tab_badsize               = new CXtdIdRsrc("msg.wsvc.res.tab.badsize");
  public static final CXtdIdRsrc msg_wsvc_res_fld_concat                = new CXtdIdRsrc("msg.wsvc.res.fld.concat");
  public static final CXtdIdRsrc msg_wsvc_res_fld_badint                = new CXtdIdRsrc("msg.wsvc.res.fld.badint");
  public static final CXtdIdRsrc msg_wsvc_res_fld_badlng                = new CXtdIdRsrc("msg.wsvc.res.fld.badlng");
  public static final CXtdIdRsrc msg_wsvc_res_fld_baddbl                = new CXtdIdRsrc("msg.wsvc.res.fld.baddbl");
  public static final CXtdIdRsrc msg_wsvc_res_fld_noname                = new CXtdIdRsrc("msg.wsvc.res.fld.noname");
  public static final CXtdIdRsrc msg_wsvc_res_fld_formaterr             = new CXtdIdRsrc("msg.wsvc.res.fld.formaterr");
  public static final CXtdIdRsrc msg_wsvc_res_fld_badtyp                = new CXtdIdRsrc("msg.wsvc.res.fld.badtyp");
  public static final CXtdIdRsrc msg_wsvc_res_men_badid                 = new CXtdIdRsrc("msg.wsvc.res.men.badid");
  public static final CXtdIdRsrc msg_wsvc_res_men_badlab                = new CXtdIdRsrc("msg.wsvc.res.men.badlab");
  public static final CXtdIdRsrc msg_wsvc_res_men_badrank               = new CXtdIdRsrc("msg.wsvc.res.men.badrank");
  public static final CXtdIdRsrc msg_wsvc_res_men_noid                  = new CXtdIdRsrc("msg.wsvc.res.men.noid");
  public static final CXtdIdRsrc msg_wsvc_res_men_badval                = new CXtdIdRsrc("msg.wsvc.res.men.badval");
  public static final CXtdIdRsrc msg_wsvc_res_blob_badtyp               = new CXtdIdRsrc("msg.wsvc.res.blob.badtyp");
  public static final CXtdIdRsrc msg_wsvc_res_blob_nomime               = new CXtdIdRsrc("msg.wsvc.res.blob.nomime");
  public static final CXtdIdRsrc msg_wsvc_rsc_disp_nomime               = new CXtdIdRsrc("msg.wsvc.rsrc.disp.nomime");
  public static final CXtdIdRsrc msg_wsvc_rsc_disp_noid                 = new CXtdIdRsrc("msg.wsvc.rsrc.disp.noid");
  public static final CXtdIdRsrc msg_wsvc_rsc_disp_nobycode             = new CXtdIdRsrc("msg.wsvc.rsrc.disp.nobycode");
  public static final CXtdIdRsrc msg_wsvc_rsc_disp_err                  = new CXtdIdRsrc("msg.wsvc.rsrc.disp.err");
  public static final CXtdIdRsrc msg_wsvc_res_dom_noroot                = new CXtdIdRsrc("msg.wsvc.res.dom.noroot");
  public static final CXtdIdRsrc msg_wsvc_res_dom_badroot               = new CXtdIdRsrc("msg.wsvc.res.dom.badroot");
  public static final CXtdIdRsrc msg_wsvc_res_dom_nogrp                 = new CXtdIdRsrc("msg.wsvc.res.dom.nogrp");
  public static final CXtdIdRsrc msg_wsvc_res_dom_notab                 = new CXtdIdRsrc("msg.wsvc.res.dom.notab");
  public static final CXtdIdRsrc msg_wsvc_res_dom_nofld                 = new CXtdIdRsrc("msg.wsvc.res.dom.nofld");
  /**
   * llst, x3obj and x3spg share the last segment badint but differ earlier, so these are three
   * distinct keys.
   */
  public static final CXtdIdRsrc msg_wsvc_llst_badint                   = new CXtdIdRsrc("msg.wsvc.llst.badint");
  public static final CXtdIdRsrc msg_wsvc_x3obj_badint                  = new CXtdIdRsrc("msg.wsvc.x3obj.badint");
  public static final CXtdIdRsrc msg_wsvc_x3spg_badint                  = new CXtdIdRsrc("msg.wsvc.x3spg.badint");
  /**
   * Mixed-case literal: msg.wsvc.X3Lnk.null is stored as msg.wsvc.x3lnk.null, and getId returns
   * that lower-case form.
   */
  public static final CXtdIdRsrc msg_wsvc_X3Lnk_null                    = new CXtdIdRsrc("msg.wsvc.X3Lnk.null");
  public static final CXtdIdRsrc msg_wsvc_soap_header_err               = new CXtdIdRsrc("msg.wsvc.soap.header.err");
  public static final CXtdIdRsrc msg_wsvc_nointerface                   = new CXtdIdRsrc("msg.wsvc.nointerface");
  public static final CXtdIdRsrc msg_wsvc_access_denied                 = new CXtdIdRsrc("msg.wsvc.access.denied");

  //!constant: messages about x3 link loading
  public static final CXtdIdRsrc msg_x3lnk_load_excep                   = new CXtdIdRsrc("msg.x3lnk.load.excep");
  /**
   * This literal is already lower case, so its x3lnk segment matches the form the constructor
   * produced for the X3Lnk key above.
   */
  public static final CXtdIdRsrc msg_x3lnk_notfound                     = new CXtdIdRsrc("msg.x3lnk.notfound");

  //!constant: messages about xtd sites loading
  public static final CXtdIdRsrc msg_xtdsites_load_readerr              = new CXtdIdRsrc("msg.xtdsites.load.readerr");
  public static final CXtdIdRsrc msg_xtdsites_load_badid                = new CXtdIdRsrc("msg.xtdsites.load.badid");

  //!identifier
  private String pId;

  /**
   * Being private, the constructor can run only from this class, so the instances are exactly the
   * constants above. The key comes solely from aId, never from the field name. A null aId would
   * throw NullPointerException at toLowerCase, and because this runs during static initialization,
   * the class would fail to initialize.
   */
  private CXtdIdRsrc(String aId)  {
    // Lower-casing here, once per constant, means later reads need no conversion. For example,
    // msg.wrld.wsvc.noX3usr is stored as msg.wrld.wsvc.nox3usr, and the conversion follows the JVM
    // default locale.
    this.pId  = aId.toLowerCase ();
  }

  //!return the identifier in lower case
  public String getId ()  {
    // Returns the same String object on every call, the one made in the constructor. The class has
    // no reverse lookup from text to constant, and equals is not overridden. So comparing two
    // constants by key text needs getId() with String.equals, while == on the constants compares
    // identity.
    return this.pId;
  }
}
