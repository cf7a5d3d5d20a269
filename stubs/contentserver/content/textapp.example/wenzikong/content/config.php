{"in_review": false}
