#!/usr/bin/env python3
"""Stand-in for the app's backend, which is not part of this project.

It answers every path of app/api/service/ApiService.kt with the {code, message, data} envelope
(code 200 on success) and keeps its data in memory for as long as it runs:
- tourist tokens, one per device (the reqimei header); a known token sent back is returned as is;
- the agreement pages (protocol types 1, 2, 7, 8), which it also serves;
- SMS codes and phone login: a sign-in stand-in, any code is accepted and a token issued; a login
  that sends a token this server never issued is answered "token过期";
- the version entry "version_message_info" (set by --version, --must-update);
- feedback;
- the account books of each user, from which it computes the monthly lists, pages, statistics.
A request for account books with an unknown or missing "token" header gets code 501 "请先登录".

    python3 stubs/server/server.py [--port 8088] [--version 1.0.0] [--must-update 0]
"""
import argparse
import calendar
import datetime
import itertools
import json
import threading
import uuid
from decimal import Decimal, ROUND_HALF_UP
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

PREFIX = "/ntyyap/agmbrv/"
PROTOCOLS = {1: "privacy", 2: "user", 7: "sdk_list", 8: "detailed_list"}
WEEK = ["星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"]

lock = threading.Lock()
ids = itertools.count(1)
tourists = {}      # device id -> token
accounts = {}      # token -> account name
books = {}         # account name -> {bill id: bill}
days = {}          # (account name, yyyy-MM-dd) -> daily bill id
feedbacks = []
settings = {}


def money(value):
    return str(Decimal(value).quantize(Decimal("0.01"), ROUND_HALF_UP))


def day_of(bill):
    return bill["billDate"][:10]


def parse_day(text):
    return datetime.date.fromisoformat(text[:10])


def daily_id(account, day):
    key = (account, day)
    if key not in days:
        days[key] = next(ids)
    return days[key]


def store(account, item, bill_id=None):
    bill = {
        "id": bill_id or next(ids),
        "billAmount": Decimal(str(item.get("billAmount") or 0)),
        "billDate": item.get("billDate") or datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S"),
        "billName": item.get("billName") or "",
        "billType": int(item.get("billType") or 0),
        "booksType": int(item.get("booksType") or 0),
        "remarks": item.get("remarks") or "",
        "tagName": item.get("tagName") or "",
    }
    bill["dailyBillId"] = daily_id(account, day_of(bill))
    books.setdefault(account, {})[bill["id"]] = bill
    return bill


def as_item(bill):
    out = dict(bill)
    out["billAmount"] = money(bill["billAmount"])
    return out


def monthly(account, month):
    bills = [b for b in books.get(account, {}).values() if b["billDate"].startswith(month)]
    income = sum((b["billAmount"] for b in bills if b["billType"] == 1), Decimal(0))
    expense = sum((b["billAmount"] for b in bills if b["billType"] == 2), Decimal(0))
    details = []
    for day in sorted({day_of(b) for b in bills}, reverse=True):
        of_day = sorted((b for b in bills if day_of(b) == day), key=lambda b: (b["billDate"], b["id"]), reverse=True)
        date = parse_day(day)
        details.append({
            "id": daily_id(account, day),
            "billDate": date.strftime("%m月%d日"),
            "weekFlag": WEEK[date.weekday()],
            "incomeAmount": money(sum((b["billAmount"] for b in of_day if b["billType"] == 1), Decimal(0))),
            "expenditureAmount": money(sum((b["billAmount"] for b in of_day if b["billType"] == 2), Decimal(0))),
            "userAccountBooks": [dict(as_item(b), billTypeName="收入" if b["billType"] == 1 else "支出") for b in of_day],
        })
    return {"totalIncomeAmount": money(income), "totalExpenditureAmount": money(expense), "dailyBillDetailList": details}


def periods(query):
    """The statistics' points: the days of a month (statisticsMode 2), the days or months of a
    custom range (0), or the months of a year (any other mode)."""
    mode = int(query.get("statisticsMode", 2))
    year = int(query.get("year", datetime.date.today().year))
    if mode == 2:
        month = int(query.get("monthly", 1))
        last = calendar.monthrange(year, month)[1]
        return [(str(d), datetime.date(year, month, d), datetime.date(year, month, d)) for d in range(1, last + 1)]
    if mode == 0:
        start, end = parse_day(query["startDate"]), parse_day(query["endDate"])
        if (end - start).days <= 31:
            return [(str(i + 1), start + datetime.timedelta(i), start + datetime.timedelta(i))
                    for i in range((end - start).days + 1)]
        points, first = [], start.replace(day=1)
        while first <= end:
            last = first.replace(day=calendar.monthrange(first.year, first.month)[1])
            points.append((str(first.month), max(first, start), min(last, end)))
            first = last + datetime.timedelta(1)
        return points
    return [(str(m), datetime.date(year, m, 1), datetime.date(year, m, calendar.monthrange(year, m)[1]))
            for m in range(1, 13)]


def grouped(bills, key, total):
    sums = {}
    for b in bills:
        if b[key]:
            sums[b[key]] = sums.get(b[key], Decimal(0)) + b["billAmount"]
    rows = []
    for name, amount in sorted(sums.items(), key=lambda kv: kv[1], reverse=True):
        ratio = float(amount / total) if total else 0.0
        rows.append({key: name, "totalAmount": money(amount), "ratio": ratio, "percentage": "%.2f%%" % (ratio * 100)})
    return rows


def statistics(account, query):
    points = periods(query)
    bill_type = int(query.get("billType", 2))
    start, end = points[0][1], points[-1][2]
    bills = [b for b in books.get(account, {}).values()
             if b["billType"] == bill_type and start <= parse_day(b["billDate"]) <= end]
    total = sum((b["billAmount"] for b in bills), Decimal(0))
    data = []
    for index, first, last in points:
        amount = sum((b["billAmount"] for b in bills if first <= parse_day(b["billDate"]) <= last), Decimal(0))
        data.append({"index": index, "indexStartDate": first.isoformat(), "indexEndDate": last.isoformat(),
                     "statisticsAmount": money(amount)})
    return {
        "billType": bill_type, "startDate": start.isoformat(), "endDate": end.isoformat(),
        "totalAmount": money(total), "averageAmount": money(total / len(points)),
        "statisticsDataList": data,
        "typeStatisticsList": grouped(bills, "billName", total),
        "tagStatisticsList": grouped(bills, "tagName", total),
    }


def page(account, query):
    bills = list(books.get(account, {}).values())
    if "billType" in query:
        bills = [b for b in bills if b["billType"] == int(query["billType"])]
    if "startDate" in query:
        bills = [b for b in bills if parse_day(b["billDate"]) >= parse_day(query["startDate"])]
    if "endDate" in query:
        bills = [b for b in bills if parse_day(b["billDate"]) <= parse_day(query["endDate"])]
    if query.get("sortField") == "bill_amount":
        bills.sort(key=lambda b: b["billAmount"], reverse=True)
    else:
        bills.sort(key=lambda b: (b["billDate"], b["id"]), reverse=True)
    size = int(query.get("pageSize", 10))
    first = (int(query.get("pageNum", 1)) - 1) * size
    return [as_item(b) for b in bills[first:first + size]]


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, *args):
        pass

    def reply(self, data=None, code=200, message="success"):
        body = json.dumps({"code": code, "message": message, "data": data}, ensure_ascii=False).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def page_html(self, name):
        body = ("<html><body><h1>%s</h1><p>电池管家 %s</p></body></html>" % (name, name)).encode()
        self.send_response(200)
        self.send_header("Content-Type", "text/html; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        self.handle_any("GET")

    def do_POST(self):
        self.handle_any("POST")

    def do_PUT(self):
        self.handle_any("PUT")

    def do_DELETE(self):
        self.handle_any("DELETE")

    def handle_any(self, method):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        length = int(self.headers.get("Content-Length") or 0)
        body = json.loads(self.rfile.read(length) or b"null") if length else None
        if url.path.startswith("/protocol/"):
            return self.page_html(url.path[len("/protocol/"):])
        if not url.path.startswith(PREFIX):
            return self.reply(None, 404, "not found")
        path = url.path[len(PREFIX):]
        with lock:
            self.route(method, path, query, body)

    def route(self, method, path, query, body):
        token = self.headers.get("token") or ""
        if path == "user/touristsRegisterOrGetInfo.json":
            sent = (body or {}).get("token") or ""
            if sent in accounts:
                return self.reply({"token": sent})
            device = self.headers.get("reqimei") or (body or {}).get("reqimei") or ""
            if device not in tourists:
                tourists[device] = "t" + uuid.uuid4().hex
                accounts[tourists[device]] = "tourist:" + device
            return self.reply({"token": tourists[device]})
        if path == "protocol/config/getConfig.json":
            base = "http://%s:%d/protocol/" % self.server.server_address[:2]
            return self.reply([{"protocolType": t, "protocolUrl": base + n + ".html"} for t, n in PROTOCOLS.items()])
        if path == "user/sendAuthSms.json":
            if len(query.get("phoneNumber", "")) != 11:
                return self.reply(None, 400, "手机号码格式错误")
            return self.reply(None)
        if path == "user/phoneLoginAccount.json":
            phone = query.get("phoneNumber", "")
            if len(phone) != 11 or not query.get("code"):
                return self.reply(None, 400, "手机号码或验证码错误")
            if token and token not in accounts:
                return self.reply(None, 401, "token过期")
            issued = "u" + uuid.uuid4().hex
            accounts[issued] = "user:" + phone
            return self.reply({"token": issued})
        if path == "configInfo/list.json":
            if (body or {}).get("configKey") != "version_message_info":
                return self.reply(None, 404, "没有该配置")
            value = {"versionId": settings["version"], "versionBody": "修复已知问题，提升稳定性。",
                     "downloadUrl": "http://%s:%d/download/app.apk" % self.server.server_address[:2],
                     "mustUpdate": settings["must_update"]}
            return self.reply({"status": 1, "configValue": json.dumps(value, ensure_ascii=False)})
        if path == "feedback/add.json":
            if not (body or {}).get("content"):
                return self.reply(None, 400, "反馈内容不能为空")
            feedbacks.append(body)
            return self.reply("反馈成功，感谢您的宝贵意见")
        if not path.startswith("user/accountBooks"):
            return self.reply(None, 404, "not found")
        account = accounts.get(token)
        if account is None:
            return self.reply(None, 501, "请先登录")
        mine = books.setdefault(account, {})
        if path == "user/accountBooks.json" and method == "POST":
            store(account, body)
            return self.reply(None)
        if path == "user/accountBooks.json" and method == "PUT":
            if int(body.get("id") or 0) not in mine:
                return self.reply(None, 404, "账单不存在")
            bill = store(account, body, int(body["id"]))
            return self.reply(monthly(account, body.get("chooseMonth") or bill["billDate"][:7]))
        if path == "user/accountBooks/batchCreate.json":
            for item in body.get("userAccountBooks") or []:
                store(account, item)
            return self.reply(None)
        if path.startswith("user/accountBooks/delDailyBill/"):
            day_id = int(path.rsplit("/", 1)[1].split(".")[0])
            for bill_id in [i for i, b in mine.items() if b["dailyBillId"] == day_id]:
                del mine[bill_id]
            return self.reply(None)
        if path == "user/accountBooks/monthlyList.json":
            return self.reply(monthly(account, query.get("month", "")))
        if path == "user/accountBooks/statistics.json":
            return self.reply(statistics(account, query))
        if path == "user/accountBooks/page.json":
            return self.reply(page(account, query))
        if path.startswith("user/accountBooks/") and method == "DELETE":
            bill_id = int(path.rsplit("/", 1)[1].split(".")[0])
            if mine.pop(bill_id, None) is None:
                return self.reply(None, 404, "账单不存在")
            return self.reply(None)
        return self.reply(None, 404, "not found")


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=8088)
    parser.add_argument("--version", default="1.0.0")
    parser.add_argument("--must-update", type=int, default=0)
    args = parser.parse_args()
    settings.update(version=args.version, must_update=args.must_update)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("listening on %d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
